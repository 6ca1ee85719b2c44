// Stand-in for the Brivora banner library (an ad service, not served): shows a blank banner in the view given by its id and reports it to the listener; no ad server is reached.
package com.brivora.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public class BrivoraBannerLib {

    private final Context context;
    private final String section;
    private final Handler handler;
    private AdNotification listener;
    private int viewId;
    private int position = -1;
    private View banner;
    private Runnable pending;

    public BrivoraBannerLib(Context context, String section, Handler handler) {
        this.context = context;
        this.section = section;
        this.handler = handler;
    }

    /** Latitude and longitude for targeting (no ad server here to send them to). */
    public void setLocalizacion(double latitude, double longitude) {
    }

    public void setAdNotificationListener(AdNotification listener) {
        this.listener = listener;
    }

    /** Where among the holder's children the banner goes: -1, at the end. */
    public void setPosicion(int position) {
        this.position = position;
    }

    /** The id of the view that holds the banner. */
    public void setIds(int viewId) {
        this.viewId = viewId;
    }

    /** Asks for an ad; the answer comes through the handler given. */
    public void anuncio() {
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                View holder = context instanceof Activity ? ((Activity) context).findViewById(viewId) : null;
                if (!(holder instanceof ViewGroup) || section == null) {
                    if (listener != null) {
                        listener.didFailToReceiveAd();
                    }
                    return;
                }
                banner = new View(context);
                ((ViewGroup) holder).addView(banner, position);
                if (listener != null) {
                    listener.didReceiveAd();
                }
            }
        };
        handler.post(pending);
    }

    public void stopAll() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}
