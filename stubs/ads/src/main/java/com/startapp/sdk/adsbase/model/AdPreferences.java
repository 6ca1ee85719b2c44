// Stand-in for the Start.io ad network SDK (ad service): the tag and floor price of an ad request.
package com.startapp.sdk.adsbase.model;

public class AdPreferences {
    private String adTag;
    private double minCpm;

    public String getAdTag() { return adTag; }

    public void setAdTag(String adTag) { this.adTag = adTag; }

    public double getMinCpm() { return minCpm; }

    public void setMinCpm(double minCpm) { this.minCpm = minCpm; }
}
