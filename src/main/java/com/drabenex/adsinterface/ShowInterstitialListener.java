/*
 * Holds one static show-failure listener. onFailed notifies it at most once and then clears it, so
 * later failures go unreported until a new listener is set.
 */
package com.drabenex.adsinterface;

public class ShowInterstitialListener {

    public static IAdsInterstitialManager.IInterstitialShowListener mListener;

    /**
     * only one is permited to listen to the event
     */
    public static void setShowInterstitialListener(IAdsInterstitialManager.IInterstitialShowListener listener) {
        mListener = listener;
    }

    public static void clearListener() {
        mListener = null;
    }

    public static void onFailed() {
        if (mListener != null)
            mListener.onFailed();
        mListener = null;
    }
}
