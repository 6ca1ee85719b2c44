// Stand-in for the AerServ SDK (not served by the registry): serves a blank ad and reports its events; no ad server is reached.
package com.aerserv.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class AerServConfig {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Context context;
    final String placement;
    private AerServEventListener eventListener;
    private int timeoutMillis;
    private int refreshInterval;
    private boolean preload;

    public AerServConfig(Context context, String placement) {
        this.context = context;
        this.placement = placement;
    }

    public AerServConfig setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public AerServConfig setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
        return this;
    }

    public AerServConfig setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    public AerServConfig setEventListener(AerServEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    boolean isPreload() {
        return preload;
    }

    /** Events come on the main thread, after the call that caused them. */
    void post(final AerServEvent event) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onAerServEvent(event, Collections.emptyList());
                }
            }
        });
    }
}
