package com.drabenex.adsinterface;

public interface IAdsNativeManager {

    /**
     * Notified when a native ad is loaded and when it is removed.
     */
    interface INativeLoadListener {

        void onAdLoded();

        void onAdRemoved();

    }

}
