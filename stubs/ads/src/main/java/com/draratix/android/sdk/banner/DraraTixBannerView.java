// Stand-in for the DraraTix ad network SDK (ad service): a blank banner that counts an impression when it is shown in a window.
package com.draratix.android.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.draratix.android.sdk.core.DraraTix;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DraraTixBannerView extends FrameLayout {
    private final String placementName;
    private DraraTixBannerListener listener;
    private boolean loaded;

    public DraraTixBannerView(Context context, AttributeSet attrs, String placementName, DraraTixBannerSize size) {
        super(context, attrs);
        this.placementName = placementName;
        float density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.LTGRAY);
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setListener(DraraTixBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(Function1<Boolean, Unit> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = DraraTix.isInitialized();
            callback.invoke(loaded);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onAdOpened(this);
            listener.onAdImpression(this);
        }
    }

    public void destroy() {
        listener = null;
        loaded = false;
        removeAllViews();
    }
}
