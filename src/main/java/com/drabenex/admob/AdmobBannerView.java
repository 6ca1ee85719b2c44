/*
 * Places a Google Mobile Ads banner inside the default-view container and reports request, load,
 * impression, click and failure events to adEventListener. start builds the AdView once, or
 * resumes the existing one, and then always sends a fresh request. The AdListener callbacks hide
 * or show the default view and attach the network name that AdmobNetworkProvider reads from the
 * loaded ad's mediation adapter class. stop pauses the AdView; destroy releases it so that the
 * next start builds a new one.
 */
package com.drabenex.admob;

import android.content.Context;
import android.util.AttributeSet;

import com.drabenex.adsinterface.AdBannerDefaultView;
import com.drabenex.adsinterface.NetworkNameParser;
import com.drabenex.adsinterface.mediator.MediatorConfiguration;
import com.drabenex.adsinterface.mediator.NetworkPackageMapping;
import com.drabenex.adsinterface.tracking.AdRequestProperties;
import com.drabenex.adsinterface.tracking.AdResponseProperties;
import com.drabenex.adsinterface.tracking.DefaultEventListener;
import com.drabenex.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdmobBannerView extends AdBannerDefaultView {
    /**
     * Field initializers run in textual order, so this must stay above adRequestProperties and
     * networkProvider, which both read it and would otherwise get null.
     */
    private final MediatorConfiguration MEDIATOR_CONFIGURATION = new MediatorConfiguration("admob", getSupportedNetworks());

    private AdView adView;
    private AdRequestProperties adRequestProperties = new AdRequestProperties("banner", MEDIATOR_CONFIGURATION);
    private AdmobNetworkProvider networkProvider = new AdmobNetworkProvider(new NetworkNameParser(MEDIATOR_CONFIGURATION.getMediatedNetworks()));

    /**
     * Runs for the lifetime of each AdView created here, because createAdView attaches it to every
     * new instance.
     */
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Logger.d("ADMOB", "onAdLoaded");
            hideDefaultView();
            // Load and impression are both reported at load time, each with its own freshly built
            // properties, since the banner is already attached and visible.
            adEventListener.onLoad(buildAdProperties(adView));
            adEventListener.onImpression(buildAdProperties(adView));
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Logger.d("ADMOB", "onAdFailedToLoad");
            // The fallback view is shown only when a context is available, but the failure below
            // is reported either way.
            Context context = getContext();
            if (context != null) {
                showDefaultView(context);
            }
            notifyAdLoadFailed(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            // Leaving the application is the only signal treated as a click.
            adEventListener.onClick(buildAdProperties(adView));
        }
    };

    public AdmobBannerView(Context context) {
        super(context);
    }

    public AdmobBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start(Context context, String adId) {
        Logger.d("ADMOB", "start");
        // initBanner has to run first, because loadAd dereferences adView.
        initBanner(context, adId);
        loadAd(new AdRequest.Builder().build());
    }

    private void initBanner(Context context, String adId) {
        // The first start, or the first start after destroy, creates the view; a later start
        // resumes the view that stop paused and still issues a new request.
        if (adView == null) {
            showDefaultView(context);
            createAdView(context, adId);
        } else {
            adView.resume();
        }
    }

    private void loadAd(AdRequest adRequest) {
        adView.loadAd(adRequest);
        adEventListener.onRequest(adRequestProperties);
    }

    private void createAdView(Context context, String adId) {
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adId);
        adView.setAdListener(mAdListener);

        // Full parent width with wrapped height; the size itself is fixed to AdSize.BANNER above.
        addView(adView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private AdResponseProperties buildAdProperties(AdView adView) {
        return AdResponseProperties.builder(adRequestProperties, getAdNetwork(adView)).build();
    }

    private void notifyAdLoadFailed(int errorCode) {
        AdResponseProperties.Builder builder = AdResponseProperties.builder(adRequestProperties, getAdNetwork(adView));

        // Only the no-fill code is flagged separately; every other error code becomes a plain
        // failure tagged with the causal event "load".
        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
            builder.noFill();
        }

        adEventListener.onFail(
                builder
                        .causalEvent("load")
                        .build());
    }

    private String getAdNetwork(AdView adView) {
        // Resolves to "admob" when adView is null or reports no mediation adapter, so failures
        // before or after the view exists still carry a name.
        return networkProvider.getNetworkFrom(adView);
    }

    @Override
    public void stop() {
        Logger.d("ADMOB", "stop");
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void destroy() {
        Logger.d("ADMOB", "destroy");
        // Swapping in a fresh DefaultEventListener sends any callbacks that arrive late away from
        // the previous listener.
        adEventListener = new DefaultEventListener();
        if (adView != null) {
            adView.destroy();
            // Clearing the field makes stop a no-op and lets the next start build a new AdView.
            adView = null;
        }
    }

    /**
     * Package names paired with the short network names that NetworkNameParser uses to label
     * events from mediated banners.
     */
    private List<NetworkPackageMapping> getSupportedNetworks() {
        List<NetworkPackageMapping> networks = new ArrayList<>();
        networks.add(new NetworkPackageMapping("com.mopub.mobileads", "mopub"));
        networks.add(new NetworkPackageMapping("com.google.android.gms.ads.mediation", "adx"));
        networks.add(new NetworkPackageMapping("com.google.ads.mediation.admob", "admob"));
        return networks;
    }

    @Override
    public void setPlacement(String placementId) {
    }

    public void setSegmentProperties(Map<String, String> segmentProperties) {
    }

}
