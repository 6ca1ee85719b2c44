/*
 * Lazily adds a single placeholder View, full width and banner height, to this container, then
 * only toggles its visibility. The tracking listener starts as DefaultEventListener, so subclasses
 * can report events before a real listener is assigned.
 */
package com.drabenex.adsinterface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.drabenex.adsinterface.tracking.AdEventListener;
import com.drabenex.adsinterface.tracking.DefaultEventListener;

/**
 * Banner container that shows a plain placeholder of banner height until an ad has loaded.
 */
public abstract class AdBannerDefaultView extends FrameLayout implements IAdsBannerManager {

    private static final int BANNER_HEIGHT_DP = 50;

    protected AdEventListener adEventListener = new DefaultEventListener();

    private View defaultView;

    public AdBannerDefaultView(Context context) {
        super(context);
    }

    public AdBannerDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void showDefaultView(Context context) {
        if (defaultView == null) {
            defaultView = new View(context);
            // Converts dp to pixels by screen density: at density 2.0 the height is 100 px, and at
            // 1.5 it is 75; fractional results are truncated.
            int height = (int) (BANNER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
            addView(defaultView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
        defaultView.setVisibility(VISIBLE);
    }

    /**
     * Does nothing before the first showDefaultView, because no placeholder exists yet.
     */
    protected void hideDefaultView() {
        if (defaultView != null) {
            defaultView.setVisibility(GONE);
        }
    }
}
