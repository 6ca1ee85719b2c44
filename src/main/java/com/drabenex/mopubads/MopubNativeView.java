/*
 * Relays MoPub native ad loaded and removed callbacks to an app native load listener, and on load
 * also triggers tracking through a notifier. Both targets are optional: each is called only when
 * it is not null.
 */
package com.drabenex.mopubads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.adsinterface.IAdsNativeManager;
import com.drabenex.adsinterface.tracking.AdEventListener;
import com.drabenex.adsinterface.tracking.DefaultEventListener;
import com.drabenex.utils.Logger;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;

public class MopubNativeView extends View implements IAdsNativeManager,
        MoPubNativeAdLoadedListener {

    private IAdsNativeManager.INativeLoadListener mLoadListener;
    private MopubNativeNotifier eventsNotifier;

    /**
     * Starts as a default listener so tracking always has a target before setEventListener is
     * called.
     */
    private AdEventListener adEventListener = new DefaultEventListener();

    public MopubNativeView(Context context) {
        super(context);
    }

    public MopubNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    @Override
    public void onAdLoaded(int position) {
        // The position is only logged; neither listener receives it.
        Logger.d("mopub ads native","onAdLoaded - " + position);
        // The null check lets MoPub callbacks arrive before any load listener is attached.
        if(mLoadListener != null) {
            mLoadListener.onAdLoded();
        }
        // Tracking runs whether or not a load listener is set, when a notifier is present.
        if(eventsNotifier != null) {
            eventsNotifier.notifyAdLoaded();
        }
    }

    @Override
    public void onAdRemoved(int position) {
        // Removals are reported to the load listener only, with no tracking event.
        Logger.d("mopub ads native","onAdRemoved - " + position);
        if(mLoadListener != null) {
            mLoadListener.onAdRemoved();
        }
    }
}
