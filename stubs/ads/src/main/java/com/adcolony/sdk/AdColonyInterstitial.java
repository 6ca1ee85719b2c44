// Stand-in for the AdColony SDK (ad service): a blank full-screen ad that opens and closes when shown, rewarding its zone.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (shown) return false;
        shown = true;
        if (listener != null) listener.onOpened(this);
        AdColonyRewardListener rewardListener = AdColony.getRewardListener();
        if (rewardListener != null) rewardListener.onReward(new AdColonyReward(zoneId, true));
        if (listener != null) listener.onClosed(this);
        return true;
    }
}
