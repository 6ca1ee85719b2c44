// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): the mediation that renders the bids.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
