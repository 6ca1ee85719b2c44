// Stand-in for the Vungle publisher SDK (not served by the registry): plays a blank full-screen "video" that counts as fully watched when closed.
package com.vungle.publisher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();
    private static final int BLANK_VIDEO_MILLIS = 1000;

    private final List<EventListener> listeners = new ArrayList<>();
    private Context context;
    private volatile boolean playable;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.context = context;
        // Any non-empty app id makes an ad playable at once, while the real SDK first downloads an
        // ad.
        playable = appId != null && !appId.isEmpty();
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onAdPlayableChanged(playable);
        }
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd(AdConfig adConfig) {
        if (!playable || !(context instanceof Activity)) {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onAdUnavailable("no ad");
            }
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View blank = new View(context);
        blank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setContentView(blank);
        // Closing, however soon, reports a full 1000 ms view, unlike the real SDK, which reports
        // the time actually watched.
        dialog.setOnDismissListener(d -> {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onVideoView(true, BLANK_VIDEO_MILLIS, BLANK_VIDEO_MILLIS);
                listener.onAdEnd(false);
            }
        });
        dialog.show();
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onAdStart();
        }
    }
}
