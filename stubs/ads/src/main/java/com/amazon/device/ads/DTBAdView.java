// Stand-in for the Amazon Publisher Services (APS) ad SDK (ad service): renders a won bid as a blank banner, no ad network is reached.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The banner of a bid: fetching fills it with a blank view on the main thread; its first time in
 * a window fires the impression.
 */
public class DTBAdView extends FrameLayout {
    private final DTBAdBannerListener listener;
    private boolean impressionDue;
    private boolean destroyed;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        this.listener = listener;
    }

    public void fetchAd(Bundle renderingBundle) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (renderingBundle == null) {
                listener.onAdFailed(this);
                return;
            }
            removeAllViews();
            addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            impressionDue = true;
            listener.onAdLoaded(this);
            fireImpression();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fireImpression();
    }

    private void fireImpression() {
        if (impressionDue && isAttachedToWindow() && !destroyed) {
            impressionDue = false;
            listener.onImpressionFired(this);
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
