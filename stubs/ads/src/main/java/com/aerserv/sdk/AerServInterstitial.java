// Stand-in for the AerServ SDK (not served by the registry): serves a blank ad and reports its events; no ad server is reached.
package com.aerserv.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

public class AerServInterstitial {

    private final AerServConfig config;
    private boolean ready;

    /**
     * Unlike the AerServ SDK, which fetches the ad first, this stub is ready at once and, without
     * preload, shows the ad from the constructor.
     */
    public AerServInterstitial(AerServConfig config) {
        this.config = config;
        if (config.placement == null || config.placement.isEmpty()) {
            config.post(AerServEvent.AD_FAILED);
        } else if (config.isPreload()) {
            ready = true;
            config.post(AerServEvent.PRELOAD_READY);
        } else {
            ready = true;
            show();
        }
    }

    public void show() {
        if (!ready || !(config.context instanceof Activity)) {
            return;
        }
        ready = false;
        final Dialog dialog = new Dialog(config.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View blank = new View(config.context);
        blank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        dialog.setContentView(blank);
        dialog.setOnDismissListener(d -> config.post(AerServEvent.AD_DISMISSED));
        dialog.show();
        config.post(AerServEvent.AD_IMPRESSION);
    }

    public void kill() {
        ready = false;
    }
}
