// Stand-in for the Ogury (Presage) SDK (not served by the registry): serves a blank full-screen ad; no ad server is reached.
package io.presage.common;

public class AdConfig {

    private final String adUnitId;

    public AdConfig(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
