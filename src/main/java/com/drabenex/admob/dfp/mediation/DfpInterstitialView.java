/*
 * Manages one Google Publisher interstitial behind the app's interstitial interface.
 * loadInterstitial sets up the ad and a fresh notifier, then sends a request carrying the segment
 * targeting. The ad listener relays load, failure, leave-application and close callbacks to the
 * caller's load listener, and all but close to tracking. showInterstitial shows the ad only when
 * it reports loaded and otherwise fails at once. destroy drops the ad and the listeners, so the
 * next load starts with a new ad.
 */
package com.drabenex.admob.dfp.mediation;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.admob.dfp.mediation.adnetworks.DfpAdNetworkStrategy;
import com.drabenex.adsinterface.IAdIncentivizedListener;
import com.drabenex.adsinterface.IAdsInterstitialManager;
import com.drabenex.adsinterface.ShowInterstitialListener;
import com.drabenex.adsinterface.tracking.AdEventListener;
import com.drabenex.adsinterface.tracking.DefaultEventListener;
import com.drabenex.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DfpInterstitialView extends View implements IAdsInterstitialManager {

    private static final String LOG_TAG = "DfpInterstitialView";

    private PublisherInterstitialAd interstitialAd;
    private DfpInterstitialNotifier eventsNotifier;
    private IInterstitialLoadListener loadListener;
    /**
     * destroy resets this to a DefaultEventListener, so notifiers built before setEventListener
     * still have a listener.
     */
    private AdEventListener adEventListener = new DefaultEventListener();
    private Map<String, String> segmentProperties = new HashMap<>();
    private String placement = "default";

    public DfpInterstitialView(Context context) {
        super(context);
    }

    public DfpInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isInterstitialLoaded() {
        // Returns false before the first load and after destroy, when there is no ad. It also
        // returns false while a request is pending or after it has failed.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * The new listener reaches tracking only from the next loadInterstitial, because each notifier
     * keeps the listener it was built with.
     */
    public void setEventListener(AdEventListener listener) {
        this.adEventListener = listener;
        Logger.d(LOG_TAG, "Listener has been attached: " + listener.getClass().getSimpleName());
    }

    @Override
    public void setPlacement(@NonNull String placement) {
        this.placement = placement;
    }

    /**
     * A null map keeps the previous map. A non-null map is held by reference, so later edits reach
     * the next request.
     */
    public void setSegmentProperties(Map<String, String> segmentProperties) {
        if (segmentProperties != null) {
            this.segmentProperties = segmentProperties;
        }
    }

    @Override
    public void loadInterstitial(Activity activity, IInterstitialLoadListener listener, String adUnitId) {
        initInterstitial(activity, listener, adUnitId);
        loadAd(createAdRequestWithChildDirected(false));
    }

    private PublisherAdRequest createAdRequestWithChildDirected(boolean tagForChildDirectedTreatment) {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
                .tagForChildDirectedTreatment(tagForChildDirectedTreatment);
        addAdapters(builder);
        addSegmentProperties(builder);
        return builder.build();
    }

    private void addAdapters(PublisherAdRequest.Builder builder) {
        List<DfpAdNetworkStrategy> adapters = new ArrayList<>();
        for (DfpAdNetworkStrategy adapterWrapper : adapters) {
            adapterWrapper.apply(builder);
        }
    }

    private void addSegmentProperties(PublisherAdRequest.Builder builder) {
        for (String propertyKey : segmentProperties.keySet()) {
            builder.addCustomTargeting(propertyKey, segmentProperties.get(propertyKey));
        }
    }

    private void initInterstitial(Activity activity, IInterstitialLoadListener loadListener, String adUnitId) {

        // The ad object is reused across loads, so the ad unit id passed to a later load is
        // ignored until destroy clears the ad.
        if (interstitialAd == null) {
            interstitialAd = new PublisherInterstitialAd(activity);
            interstitialAd.setAdUnitId(adUnitId);
        }

        interstitialAd.setAdListener(mAdListener);
        this.loadListener = loadListener;
        // A new notifier for each load resolves the network name at this point and binds the
        // current adEventListener.
        eventsNotifier = new DfpNotifierFactory().makeInterstitialNotifier(interstitialAd, adEventListener);
    }

    private void loadAd(PublisherAdRequest adRequest) {
        interstitialAd.loadAd(adRequest);
        eventsNotifier.notifyAdRequest();
    }

    @Override
    public void showInterstitial(IInterstitialShowListener listener) {
        // The show listener is registered before the loaded check, so it stays registered even
        // when the show fails.
        ShowInterstitialListener.setShowInterstitialListener(listener);
        if (isInterstitialLoaded()) {
            interstitialAd.show();
            eventsNotifier.notifyAdShowed();
        } else {
            // Before any load there is no notifier, so only the caller learns of the failure.
            listener.onFailed();
            if (eventsNotifier != null) {
                eventsNotifier.notifyImpressionFailed();
            }
        }
    }

    @Override
    public void showRewardedVideo(IInterstitialShowListener listener, @Nullable String placement) {
        // Rewarded requests take the plain interstitial path, and the placement argument is not
        // used.
        showInterstitial(listener);
    }

    @Override
    public void destroy() {
        ShowInterstitialListener.clearListener();
        loadListener = null;
        interstitialAd = null;
        adEventListener = new DefaultEventListener();
    }

    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Logger.d(LOG_TAG, "onAdLoaded");
            if (loadListener != null) {
                loadListener.onSuccess();
            }
            // initInterstitial sets eventsNotifier before loadAd, so callbacks from the request
            // find it in place.
            eventsNotifier.notifyAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Logger.d(LOG_TAG, "onAdFailedToLoad");
            if (loadListener != null) {
                loadListener.onFailed();
            }
            eventsNotifier.notifyLoadFailed(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            Logger.d(LOG_TAG, "onAdLeftApplication");
            if (loadListener != null) {
                loadListener.onLeaveApplication();
            }
            // Leaving the application is counted as a click in tracking.
            eventsNotifier.notifyAdClicked();
        }

        @Override
        public void onAdClosed() {
            Logger.d(LOG_TAG, "onAdClosed");
            if (loadListener != null) {
                loadListener.onDismiss();
            }
        }
    };

    @Override
    public void setIncentivized(long duration, IAdIncentivizedListener showIncentivizedListener) {
        // do nothing
    }
}
