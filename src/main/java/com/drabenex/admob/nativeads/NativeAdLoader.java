/*
 * Single eagerly created instance that receives both native ad loaded callbacks and the general ad
 * lifecycle callbacks. Loaded ads are passed on to mLoadListener and lifecycle events to
 * mEventListener, and each is skipped while its target is null.
 */
package com.drabenex.admob.nativeads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NativeAdLoader extends AdListener implements INativeAdLoaderListener {

    private INativeAdLoaderListener mLoadListener;
    private AdListener mEventListener;

    /**
     * Created at class initialisation; the private constructor makes it the only instance.
     */
    private static NativeAdLoader ourInstance = new NativeAdLoader();

    private NativeAdLoader() {
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        if (mLoadListener != null) {
            mLoadListener.onAppInstallAdLoaded(nativeAppInstallAd);
        }
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        if (mLoadListener != null) {
            mLoadListener.onContentAdLoaded(nativeContentAd);
        }
    }

    /**
     * The generic load event is not passed on, because loaded ads arrive through the two
     * format-specific callbacks above.
     */
    @Override
    public void onAdLoaded() {
        //Left Blank
    }

    @Override
    public void onAdClosed() {
        if (mEventListener != null) {
            mEventListener.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (mEventListener != null) {
            mEventListener.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (mEventListener != null) {
            mEventListener.onAdLeftApplication();
        }
    }

    @Override
    public void onAdOpened() {
        if (mEventListener != null) {
            mEventListener.onAdOpened();
        }
    }

    /**
     * CLASS retention keeps the annotation in class files but not at runtime, so reflection cannot
     * see it.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface AdType {
    }
}
