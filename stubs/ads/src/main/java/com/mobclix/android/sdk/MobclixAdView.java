// Stand-in for the Mobclix SDK (an ad service, not served): shows a blank banner for each ad asked for and reports it to the listeners; no ad server is reached.
package com.mobclix.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class MobclixAdView extends FrameLayout {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();
    private boolean paused;

    public MobclixAdView(Context context) {
        super(context);
    }

    public void addMobclixAdViewListener(MobclixAdViewListener listener) {
        listeners.add(listener);
    }

    /** Asks for an ad; the blank one arrives on the main thread. */
    public void getAd() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(new View(getContext()));
                for (MobclixAdViewListener listener : new ArrayList<MobclixAdViewListener>(listeners)) {
                    listener.onSuccessfulLoad(MobclixAdView.this);
                }
            }
        });
    }

    /** A paused view asks for no more ads on its own (this one never refreshes). */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
