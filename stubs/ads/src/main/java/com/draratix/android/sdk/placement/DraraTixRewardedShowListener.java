// Stand-in for the DraraTix ad network SDK (ad service): the events of a shown full-screen ad.
package com.draratix.android.sdk.placement;

import com.draratix.android.sdk.core.DraraTixErrors;

public interface DraraTixRewardedShowListener {
    void onAdStarted(Placement placement);

    void onAdImpression(Placement placement);

    void onAdRewarded(Placement placement, String rewardName, int rewardValue);

    void onAdClosed(Placement placement, boolean finished);

    void onAdDisplayError(Placement placement, DraraTixErrors error);
}
