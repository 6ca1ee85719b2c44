// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.ads.mediation.admob;

/** The key under which a request carries its Google network extras. */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
