// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): reads a bid's price point.
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getPricePoint(DTBAdResponse response) { return response.pricePoint; }
}
