// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads;

/** What an impression paid; the blank ad pays nothing. */
public final class AdValue {
    public static final int PRECISION_UNKNOWN = 0;
    private final String currencyCode;
    private final long valueMicros;

    AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() { return currencyCode; }

    public int getPrecisionType() { return PRECISION_UNKNOWN; }

    public long getValueMicros() { return valueMicros; }
}
