// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
