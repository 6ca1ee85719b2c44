// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): how MRAID creatives are handled.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    AUTO_DETECT,
    CUSTOM
}
