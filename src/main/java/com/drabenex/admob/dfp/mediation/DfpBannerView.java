/*
 * Hosts a Google Publisher banner inside the default banner container and shows the fallback
 * default view until an ad loads or after a load fails. Each ad callback goes to a banner notifier
 * for tracking. start builds the ad view and notifier on first use, or resumes a paused view, and
 * then requests an ad. stop pauses the view, and destroy releases it so the next start builds a
 * new one.
 */
package com.drabenex.admob.dfp.mediation;

import android.content.Context;
import android.util.AttributeSet;

import com.drabenex.adsinterface.AdBannerDefaultView;
import com.drabenex.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.HashMap;
import java.util.Map;

public class DfpBannerView extends AdBannerDefaultView {
    private static final String LOG_TAG = "DfpBannerView";

    private PublisherAdView adView;
    private DfpBannerNotifier eventNotifier;
    /**
     * Starts empty, so requests carry no custom targeting until setSegmentProperties supplies a
     * map.
     */
    private Map<String, String> segmentProperties = new HashMap<>();

    public DfpBannerView(Context context) {
        super(context);
    }

    public DfpBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPlacement(String placement) {
        //Not used by Dfp
    }

    @Override
    public void start(Context context, String bannerId) {
        Logger.d(LOG_TAG, "start");
        initBanner(context, bannerId);
        loadAd(createAdRequestWithChildDirected(false));
    }

    /**
     * The only caller passes false, so requests are never tagged as child directed.
     */
    private PublisherAdRequest createAdRequestWithChildDirected(boolean tagForChildDirectedTreatment) {

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
                .tagForChildDirectedTreatment(tagForChildDirectedTreatment);

        // Each entry becomes one custom targeting pair, e.g. {"tier": "gold"} adds targeting
        // tier=gold.
        for (String propertyKey : segmentProperties.keySet()) {
            builder.addCustomTargeting(propertyKey, segmentProperties.get(propertyKey));
        }
        return builder.build();
    }

    private void initBanner(Context context, String bannerId) {
        // On the first start, or the first start after destroy, this shows the fallback and builds
        // the view. Otherwise the view was only paused by stop and is resumed.
        if (adView == null) {
            showDefaultView(context);
            createAdView(context, bannerId);
        } else {
            adView.resume();
        }
    }

    private void loadAd(PublisherAdRequest adRequest) {
        adView.loadAd(adRequest);
        eventNotifier.notifyAdRequest();
    }

    private void createAdView(Context context, String bannerId) {
        adView = new PublisherAdView(context);
        adView.setAdSizes(AdSize.BANNER);
        adView.setAdUnitId(bannerId);
        adView.setAdListener(mAdListener);
        addView(adView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The notifier keeps the inherited adEventListener it receives here, so assigning a
        // different listener later does not reach this view's events.
        eventNotifier = new DfpNotifierFactory().makeBannerNotifier(adView, adEventListener);
    }

    @Override
    public void stop() {
        Logger.d(LOG_TAG, "stop");
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void destroy() {
        Logger.d(LOG_TAG, "destroy");
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Logger.d(LOG_TAG, "onAdLoaded");
            // A banner is on screen as soon as it loads, so load and impression are reported
            // together.
            hideDefaultView();
            eventNotifier.notifyAdLoaded();
            eventNotifier.notifyAdShowed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Logger.d(LOG_TAG, "onAdFailedToLoad");
            // If getContext returns null, the fallback view is skipped, but the failure is still
            // reported.
            Context context = getContext();
            if (context != null) {
                showDefaultView(context);
            }
            eventNotifier.notifyLoadFailed(errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            eventNotifier.notifyAdClicked();
        }

    };

    /**
     * A null map is ignored and the previous map is kept. A non-null map is used as given, so
     * later changes to it reach the next request.
     */
    public void setSegmentProperties(Map<String, String> segmentProperties) {
        if (segmentProperties != null) {
            this.segmentProperties = segmentProperties;
        }
    }
}
