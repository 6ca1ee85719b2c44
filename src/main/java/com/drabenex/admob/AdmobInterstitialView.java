/*
 * Loads and shows a Google Mobile Ads interstitial through IAdsInterstitialManager and reports
 * request, load, click, impression and failure events to adEventListener. loadInterstitial creates
 * the InterstitialAd once per instance, reattaches the shared AdListener, stores the caller's load
 * listener and sends a request. The callbacks then forward to that load listener. showInterstitial
 * displays the ad only once isInterstitialLoaded is true and otherwise reports failure. destroy
 * drops every reference, so a later load starts from a new ad. Rewarded requests are served by the
 * same interstitial path.
 */
package com.drabenex.admob;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.adsinterface.IAdIncentivizedListener;
import com.drabenex.adsinterface.IAdsInterstitialManager;
import com.drabenex.adsinterface.NetworkNameParser;
import com.drabenex.adsinterface.ShowInterstitialListener;
import com.drabenex.adsinterface.mediator.MediatorConfiguration;
import com.drabenex.adsinterface.mediator.NetworkPackageMapping;
import com.drabenex.adsinterface.tracking.AdEventListener;
import com.drabenex.adsinterface.tracking.AdRequestProperties;
import com.drabenex.adsinterface.tracking.AdResponseProperties;
import com.drabenex.adsinterface.tracking.DefaultEventListener;
import com.drabenex.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdmobInterstitialView extends View implements IAdsInterstitialManager {

    private static final String LOG_TAG = AdmobInterstitialView.class.getSimpleName();

    /**
     * Must stay above adRequestProperties and networkProvider, because field initializers run in
     * order and both read it.
     */
    private final MediatorConfiguration MEDIATOR_CONFIGURATION = new MediatorConfiguration("admob", getMediatedNetworks());

    private InterstitialAd mInterstitial;
    private AdRequestProperties adRequestProperties = new AdRequestProperties("interstitial", MEDIATOR_CONFIGURATION);
    /**
     * Starts as a DefaultEventListener, so request and load events never hit null before
     * setEventListener is called.
     */
    private AdEventListener adEventListener = new DefaultEventListener();
    private AdmobNetworkProvider networkProvider = new AdmobNetworkProvider(new NetworkNameParser(MEDIATOR_CONFIGURATION.getMediatedNetworks()));
    private AdListener mAdListener = new AdListener() {

        // Scratch builder that each callback rebuilds from scratch; no state carries over between
        // callbacks.
        private AdResponseProperties.Builder responseBuilder;

        @Override
        public void onAdLoaded() {
            Logger.d(LOG_TAG, "onAdLoaded");
            // Null checks are needed because destroy clears mLoadListener while the ad may still
            // deliver callbacks.
            if (mLoadListener != null) {
                mLoadListener.onSuccess();
            }

            // The network is read here, once the ad has loaded and the adapter class name can be
            // known.
            responseBuilder = AdResponseProperties.builder(adRequestProperties, networkProvider.getNetworkFrom(mInterstitial));

            adEventListener.onLoad(responseBuilder.build());
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Logger.d(LOG_TAG, "onAdFailedToLoad");
            if (mLoadListener != null) {
                mLoadListener.onFailed();
            }

            responseBuilder = AdResponseProperties.builder(adRequestProperties, networkProvider.getNetworkFrom(mInterstitial));
            // Only no-fill gets its own flag; other codes are plain load failures.
            if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                responseBuilder = responseBuilder.noFill();
            }

            adEventListener.onFail(responseBuilder.causalEvent("load").build());
        }

        @Override
        public void onAdLeftApplication() {
            // Leaving the application is reported to tracking as a click.
            if (mLoadListener != null) {
                mLoadListener.onLeaveApplication();
            }

            responseBuilder = AdResponseProperties.builder(adRequestProperties, networkProvider.getNetworkFrom(mInterstitial));
            adEventListener.onClick(responseBuilder.build());
        }

        @Override
        public void onAdClosed() {
            // Dismissal reaches only the load listener; no tracking event is sent.
            if (mLoadListener != null) {
                mLoadListener.onDismiss();
            }
        }
    };

    /**
     * Set on each loadInterstitial call and cleared by destroy.
     */
    private IInterstitialLoadListener mLoadListener;


    public AdmobInterstitialView(Context context) {
        super(context);
    }

    public AdmobInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isInterstitialLoaded() {
        // False before the first load and after destroy, because mInterstitial is null then.
        return mInterstitial != null && mInterstitial.isLoaded();
    }

    @Override
    public void setEventListener(AdEventListener listener) {
        adEventListener = listener;
        // listener must be non-null, since getClass is called on it for the log message.
        Logger.d(LOG_TAG, "Listener has been attached: " + listener.getClass().getSimpleName());
    }

    @Override
    public void loadInterstitial(Activity activity, IInterstitialLoadListener listener, String adId) {
        // initInterstitial must run first, because loadAd dereferences mInterstitial.
        initInterstitial(activity, listener, adId);

        loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void setIncentivized(long delay, IAdIncentivizedListener adIncentivizedListener) {
        //VOID
    }

    private void initInterstitial(Activity activity, IInterstitialLoadListener listener, String adId) {
        // The ad unit id is applied only when the ad is created, so a later call with a different
        // adId still uses the first unit until destroy.
        if (mInterstitial == null) {
            mInterstitial = new InterstitialAd(activity);
            mInterstitial.setAdUnitId(adId);
        }
        // Reattached on every load, which matters after destroy has replaced the InterstitialAd.
        mInterstitial.setAdListener(mAdListener);
        mLoadListener = listener;
    }

    private void loadAd(AdRequest adRequest) {
        mInterstitial.loadAd(adRequest);
        adEventListener.onRequest(adRequestProperties);
    }

    @Override
    public void showInterstitial(IInterstitialShowListener showListener) {
        ShowInterstitialListener.setShowInterstitialListener(showListener);

        // The builder is made before the branch so that both outcomes use the same resolved
        // network name.
        AdResponseProperties.Builder responseBuilder = AdResponseProperties.builder(adRequestProperties, networkProvider.getNetworkFrom(mInterstitial));
        if (isInterstitialLoaded()) {
            mInterstitial.show();
            // The impression is counted when show is called, not from a display callback.
            adEventListener.onImpression(responseBuilder.build());
        } else {
            showListener.onFailed();
            // Failure is tagged with the causal event "impression" to tell it apart from load
            // failures.
            adEventListener.onFail(responseBuilder.causalEvent("impression").build());
        }
    }

    @Override
    public void showRewardedVideo(IInterstitialShowListener showListener, @Nullable String placementId) {
        // Rewarded video reuses the interstitial; placementId is ignored.
        showInterstitial(showListener);
    }

    @Override
    public void setPlacement(String placementId) {
        // VOID
    }

    public void setSegmentProperties(Map<String, String> segmentProperties) {
    }

    @Override
    public void destroy() {
        ShowInterstitialListener.clearListener();
        mLoadListener = null;
        // Only the reference is dropped; the next loadInterstitial builds a new InterstitialAd.
        mInterstitial = null;
        adEventListener = new DefaultEventListener();
    }

    /**
     * Same mapping as the banner's, plus the "dfp" entry for the doubleclick package.
     */
    private List<NetworkPackageMapping> getMediatedNetworks() {
        List<NetworkPackageMapping> networks = new ArrayList<>();
        networks.add(new NetworkPackageMapping("com.google.android.gms.ads.doubleclick", "dfp"));
        networks.add(new NetworkPackageMapping("com.mopub.mobileads", "mopub"));
        networks.add(new NetworkPackageMapping("com.google.android.gms.ads.mediation", "adx"));
        networks.add(new NetworkPackageMapping("com.google.ads.mediation.admob", "admob"));
        return networks;
    }
}
