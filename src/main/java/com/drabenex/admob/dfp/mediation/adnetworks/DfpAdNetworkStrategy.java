/*
 * Contract for code that adjusts a publisher ad request builder.
 */
package com.drabenex.admob.dfp.mediation.adnetworks;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public interface DfpAdNetworkStrategy {

    void apply(PublisherAdRequest.Builder builder);
}
