// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Banner view of the stand-in: a load with an ad unit fills it with a blank view of the ad size,
 * whose first time in a window counts the impression (paid nothing).
 */
public abstract class BaseAdView extends FrameLayout {

    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;
    private ResponseInfo responseInfo;
    private OnPaidEventListener paidEventListener;
    private boolean impressionDue;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setBannerSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public String getMediationAdapterClassName() {
        return null;
    }

    /**
     * No request leaves the device, unlike the Google Mobile Ads SDK: one main-thread post later a
     * blank view of the ad size is added, onAdLoaded fires, and the impression follows once the
     * view is attached.
     */
    protected void loadBlank() {
        BlankAd.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id"));
                    return;
                }
                removeAllViews();
                addView(new View(getContext()), new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext())));
                responseInfo = new ResponseInfo();
                impressionDue = true;
                adListener.onAdLoaded();
                countImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        countImpression();
    }

    private void countImpression() {
        if (!impressionDue || !isAttachedToWindow() || destroyed || adListener == null) {
            return;
        }
        impressionDue = false;
        adListener.onAdImpression();
        // The paid event always reports zero USD here, where the real SDK reports what the
        // impression earned.
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(new AdValue("USD", 0));
        }
    }

    /**
     * Pause and resume do nothing in this stub, while the Google Mobile Ads SDK pauses and resumes
     * the view's ad processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
