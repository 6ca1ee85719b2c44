// Stand-in for the MobileFuse ad network SDK (ad service): the creative and price of a filled ad (a blank ad is priced at zero).
package com.mobilefuse.sdk;

public class WinningBidInfo {
    private final String creativeId;
    private final double cpmPrice;

    WinningBidInfo(String creativeId, double cpmPrice) {
        this.creativeId = creativeId;
        this.cpmPrice = cpmPrice;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public double getCpmPrice() {
        return cpmPrice;
    }
}
