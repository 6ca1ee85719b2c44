// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): the mediation that renders the bids.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
