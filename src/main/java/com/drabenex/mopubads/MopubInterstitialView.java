/*
 * Wraps a MoPub interstitial behind the app's interstitial manager and reports request, load,
 * failure, impression and click events to a tracking listener. loadInterstitial creates the MoPub
 * object on its first call, registers this view as its callback and passes the local extras that
 * setIncentivized fills. MoPub then calls onInterstitialLoaded, Failed, Clicked or Dismissed,
 * which forward to the load listener kept from the latest load. showInterstitial shows the ad only
 * when MoPub reports it ready, and fails the show listener otherwise. destroy drops the load
 * listener and switches tracking back to a default listener.
 */
package com.drabenex.mopubads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.adsinterface.IAdIncentivizedListener;
import com.drabenex.adsinterface.IAdsInterstitialManager;
import com.drabenex.adsinterface.ShowInterstitialListener;
import com.drabenex.adsinterface.mediator.MediatorConfiguration;
import com.drabenex.adsinterface.mediator.NetworkPackageMapping;
import com.drabenex.adsinterface.tracking.AdEventListener;
import com.drabenex.adsinterface.tracking.AdRequestProperties;
import com.drabenex.adsinterface.tracking.AdResponseProperties;
import com.drabenex.adsinterface.tracking.DefaultEventListener;
import com.drabenex.utils.Logger;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MopubInterstitialView extends View implements IAdsInterstitialManager, MoPubInterstitial.InterstitialAdListener {

    public static final String TAG = MopubInterstitialView.class.getSimpleName();

    /**
     * Built during field initialization, which runs before either constructor body calls init, so
     * setupAdAttributes can already use it.
     */
    private final MediatorConfiguration MEDIATOR_CONFIGURATION = new MediatorConfiguration("mopub", getMediatedNetworks());

    private IInterstitialLoadListener mLoadListener;
    private MoPubInterstitial mInterstitial;
    /**
     * Handed to MoPub on every load; nothing removes entries, so incentive data set once stays in
     * place for later loads.
     */
    private Map<String, Object> mLocalExtras;

    private AdEventListener adEventListener;
    private AdRequestProperties adRequestProperties;
    private AdResponseProperties.Builder adResponseBuilder;

    public MopubInterstitialView(Context context) {
        super(context);
        // Both constructors share this setup, so tracking state exists however the view is
        // inflated.
        this.init();
    }

    public MopubInterstitialView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        mLocalExtras = new HashMap<>();
        // Tracking events go to a default listener until setEventListener replaces it.
        this.adEventListener = new DefaultEventListener();
        setupAdAttributes();
    }

    private void setupAdAttributes() {
        adRequestProperties = new AdRequestProperties("interstitial", MEDIATOR_CONFIGURATION);
        // This one builder is shared by show-failure, load and click events.
        adResponseBuilder = AdResponseProperties.builder(adRequestProperties);
    }

    @Override
    public void setIncentivized(long userId, IAdIncentivizedListener listener) {
        // The user id is boxed to a Long; a second call overwrites both keys rather than adding
        // new ones.
        mLocalExtras.put("incentivized", listener);
        mLocalExtras.put("userId", userId);
    }

    @Override
    public void showInterstitial(IInterstitialShowListener listener) {
        // The listener is registered before the ready check, so it is set even when the show fails
        // below.
        ShowInterstitialListener.setShowInterstitialListener(listener);

        if (mInterstitial != null && mInterstitial.isReady()) {
            mInterstitial.show();
            // A fresh builder is used so the causal event is not written into the shared
            // adResponseBuilder.
            adEventListener.onImpression(AdResponseProperties.builder(adRequestProperties).causalEvent("impression").build());
        } else {
            // Reached before any load (interstitial still null) or while MoPub is still loading.
            listener.onFailed();
            adEventListener.onFail(adResponseBuilder.build());
        }
    }

    @Override
    public void showRewardedVideo(IInterstitialShowListener listener, @Nullable String placement) {
        // The placement is ignored; rewarded video uses the same interstitial path.
        showInterstitial(listener);
    }

    @Override
    public boolean isInterstitialLoaded() {
        return mInterstitial != null && mInterstitial.isReady();
    }

    public void setEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    @Override
    public void loadInterstitial(Activity activity, IInterstitialLoadListener listener, String id) {
        // Created only once, so the activity and id from the first call are kept and later ids are
        // not used.
        if (mInterstitial == null) {
            mInterstitial = new MoPubInterstitial(activity, id);
        }
        mLoadListener = listener;
        // Listener and extras are set again on every load, so the latest extras map is sent with
        // each request.
        mInterstitial.setInterstitialAdListener(this);
        mInterstitial.setLocalExtras(mLocalExtras);
        mInterstitial.load();
        adEventListener.onRequest(adRequestProperties);
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Logger.d(TAG, "onInterstitialLoaded");
        // Goes to the listener stored by the most recent loadInterstitial call.
        mLoadListener.onSuccess();
        adEventListener.onLoad(adResponseBuilder.build());
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Logger.d(TAG, "onInterstitialFailed");
        mLoadListener.onFailed();
        notifyFailedAd(errorCode);
    }

    private void notifyFailedAd(MoPubErrorCode errorCode) {
        // Each failure gets its own builder; NO_FILL produces noFill plus causal event "load", any
        // other code gives only causal event "load".
        AdResponseProperties.Builder builder = AdResponseProperties.builder(adRequestProperties);
        if(MoPubErrorCode.NO_FILL.equals(errorCode)) {
            builder.noFill();
        }
        adEventListener.onFail(builder.causalEvent("load").build());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        // A click on the ad is reported to the load listener as leaving the application.
        mLoadListener.onLeaveApplication();
        adEventListener.onClick(adResponseBuilder.build());
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        mLoadListener.onDismiss();
    }

    @Override
    public void destroy() {
        mLoadListener = null;
        // Replaced rather than set to null, so any later tracking call still has a listener to
        // call.
        adEventListener = new DefaultEventListener();
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
    }

    private List<NetworkPackageMapping> getMediatedNetworks() {
        final List<NetworkPackageMapping> networkPackageMappings = new ArrayList<>();
        // A single mapping, from the MoPub ads package to the "mopub" network name.
        networkPackageMappings.add(new NetworkPackageMapping("com.mopub.mobileads", "mopub"));
        return networkPackageMappings;
    }

    @Override
    public void setPlacement(String placement) {
        //DO NOTHING
    }

    public void setSegmentProperties(Map<String, String> properties) {
        //DO NOTHING
    }
}
