// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): a bid request. No ad network is reached, so every request ends without a bid.
package com.amazon.device.ads;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) { this.sizes = sizes; }

    public void loadAd(DTBAdCallback callback) {
        callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "no bid for " + sizes.length + " slot(s)"));
    }
}
