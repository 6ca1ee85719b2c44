/*
 * Stands in for an interstitial manager that has no inventory. loadInterstitial reports success at
 * once, yet every show, rewarded ones included, reports failure, so callers take their failure
 * path and no ad appears. destroy and the setters do nothing.
 */
package com.drabenex.adsinterface.dummy;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.adsinterface.IAdIncentivizedListener;
import com.drabenex.adsinterface.IAdsInterstitialManager;
import com.drabenex.adsinterface.tracking.AdEventListener;

/**
 * Interstitial manager for a mediator without ads: a load succeeds at once and nothing is ever
 * shown.
 */
public class AdDummyInterstitialView extends View implements IAdsInterstitialManager {

    public AdDummyInterstitialView(Context context) {
        super(context);
    }

    public AdDummyInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadInterstitial(Activity activity, IInterstitialLoadListener listener, String adUnitId) {
        // Both listener callbacks in this class are skipped when the listener is null.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public boolean isInterstitialLoaded() {
        // Stays false even right after a successful load, since no ad is ever held.
        return false;
    }

    @Override
    public void showInterstitial(IInterstitialShowListener listener) {
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public void showRewardedVideo(IInterstitialShowListener listener, @Nullable String tag) {
        // A rewarded request fails exactly like an interstitial one, and the tag is ignored.
        showInterstitial(listener);
    }

    @Override
    public void setIncentivized(long amount, IAdIncentivizedListener listener) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setPlacement(String placement) {
    }

    @Override
    public void setEventListener(AdEventListener listener) {
    }
}
