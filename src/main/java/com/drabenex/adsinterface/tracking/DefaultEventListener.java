/*
 * Implements all five AdEventListener callbacks as empty methods, so it can stand in wherever a
 * listener is required but no tracking is wanted.
 */
package com.drabenex.adsinterface.tracking;

/**
 * Ignores every tracking event.
 */
public class DefaultEventListener implements AdEventListener {

    @Override
    public void onRequest(AdRequestProperties properties) {
    }

    @Override
    public void onLoad(AdResponseProperties properties) {
    }

    @Override
    public void onImpression(AdResponseProperties properties) {
    }

    @Override
    public void onClick(AdResponseProperties properties) {
    }

    @Override
    public void onFail(AdResponseProperties properties) {
    }
}
