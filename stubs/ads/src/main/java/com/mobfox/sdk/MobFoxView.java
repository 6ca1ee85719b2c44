// Stand-in for the MobFox SDK (an ad service, not served): a banner view that shows a blank ad once it is in a window and reports it to its listener; no ad server is reached.
package com.mobfox.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MobFoxView extends FrameLayout {

    private final String publisherId;
    private BannerListener listener;
    private boolean paused;

    public MobFoxView(Context context, String publisherId, Mode mode, boolean includeLocation, boolean animation) {
        super(context);
        this.publisherId = publisherId;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /** The view asks for its ad by itself once it is attached. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (publisherId == null || publisherId.isEmpty()) {
                    if (listener != null) {
                        listener.bannerLoadFailed(new RequestException("No publisher id"));
                    }
                    return;
                }
                removeAllViews();
                addView(new View(getContext()));
                if (listener != null) {
                    listener.bannerLoadSucceeded();
                }
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
