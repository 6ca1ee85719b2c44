/*
 * Contract for an interstitial ad manager: load with an Activity and ad unit id, check readiness,
 * then show a plain or rewarded ad, with placement, reward and event listeners.
 */
package com.drabenex.adsinterface;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.drabenex.adsinterface.tracking.AdEventListener;

public interface IAdsInterstitialManager {

    void loadInterstitial(final Activity activity, IInterstitialLoadListener listener,final String adUnitId);

    boolean isInterstitialLoaded();

    void showInterstitial(IInterstitialShowListener listener);

    void showRewardedVideo(IInterstitialShowListener listener, @Nullable String tag);

    void setIncentivized(long amount, IAdIncentivizedListener listener);

    void destroy();

    void setPlacement(String placement);

    void setEventListener(AdEventListener listener);

    /**
     * Covers the load outcome (success or failure), then dismissal or the user leaving the app.
     */
    interface IInterstitialLoadListener {
        void onSuccess();

        void onFailed();

        void onDismiss();

        void onLeaveApplication();
    }

    /**
     * Only show failures are reported.
     */
    interface IInterstitialShowListener {
        void onFailed();
    }

}
