// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads;

/** One mediation adapter tried for a response. */
public final class AdapterResponseInfo {
    private final String adapterClassName;
    private final long latencyMillis;
    private final AdError adError;

    AdapterResponseInfo(String adapterClassName, long latencyMillis, AdError adError) {
        this.adapterClassName = adapterClassName;
        this.latencyMillis = latencyMillis;
        this.adError = adError;
    }

    public String getAdapterClassName() { return adapterClassName; }

    public long getLatencyMillis() { return latencyMillis; }

    public AdError getAdError() { return adError; }
}
