/*
 * Native ad manager contract that takes an event listener and declares load and removal callbacks.
 */
package com.drabenex.adsinterface;

import com.drabenex.adsinterface.tracking.AdEventListener;

public interface IAdsNativeManager {

    void setEventListener(AdEventListener listener);

    interface INativeLoadListener {

        void onAdLoded();

        void onAdRemoved();

    }

}
