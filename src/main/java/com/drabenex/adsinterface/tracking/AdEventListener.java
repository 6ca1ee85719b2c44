package com.drabenex.adsinterface.tracking;

/**
 * Tracking events of an ad: request, load, impression, click and failure.
 */
public interface AdEventListener {

    void onRequest(AdRequestProperties properties);

    void onLoad(AdResponseProperties properties);

    void onImpression(AdResponseProperties properties);

    void onClick(AdResponseProperties properties);

    void onFail(AdResponseProperties properties);
}
