// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): a bid, as the targeting it carries.
package com.amazon.device.ads;

import android.os.Bundle;
import java.util.List;
import java.util.Map;

public class DTBAdResponse {
    private final Map<String, List<String>> displayParams;
    private final Map<String, String> videoParams;
    final String pricePoint;

    DTBAdResponse(Map<String, List<String>> displayParams, Map<String, String> videoParams, String pricePoint) {
        this.displayParams = displayParams;
        this.videoParams = videoParams;
        this.pricePoint = pricePoint;
    }

    public Map<String, List<String>> getDefaultDisplayAdsRequestCustomParams() { return displayParams; }

    public Map<String, String> getDefaultVideoAdsRequestCustomParams() { return videoParams; }

    public Bundle getRenderingBundle() { return new Bundle(); }
}
