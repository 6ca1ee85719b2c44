// Stand-in for the AerServ SDK (not served by the registry): serves a blank ad and reports its events; no ad server is reached.
package com.aerserv.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AerServBanner extends FrameLayout {

    private AerServConfig config;

    public AerServBanner(Context context) {
        super(context);
    }

    public AerServBanner configure(AerServConfig config) {
        this.config = config;
        return this;
    }

    public void show() {
        if (config == null || config.placement == null || config.placement.isEmpty()) {
            if (config != null) {
                config.post(AerServEvent.AD_FAILED);
            }
            return;
        }
        removeAllViews();
        addView(new View(getContext()));
        config.post(AerServEvent.AD_LOADED);
        config.post(AerServEvent.AD_IMPRESSION);
    }

    public void kill() {
        removeAllViews();
        config = null;
    }
}
