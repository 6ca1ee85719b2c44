// Stand-in for the Google Mobile Ads SDK (not served by the registry): loads and shows a blank ad, no ad network is reached.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The blank ad's response: served without mediation, so no adapter was tried. */
public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    public ResponseInfo() {
    }

    public String getResponseId() { return responseId; }

    public String getMediationAdapterClassName() { return null; }

    public List<AdapterResponseInfo> getAdapterResponses() { return Collections.emptyList(); }
}
