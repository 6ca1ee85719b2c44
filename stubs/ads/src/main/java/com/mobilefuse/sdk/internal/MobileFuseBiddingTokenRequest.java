// Stand-in for the MobileFuse ad network SDK (ad service): a bidding token request, with the privacy settings and test mode it is made under.
package com.mobilefuse.sdk.internal;

import com.mobilefuse.sdk.privacy.MobileFusePrivacyPreferences;

public class MobileFuseBiddingTokenRequest {
    final MobileFusePrivacyPreferences privacyPreferences;
    final boolean testMode;

    public MobileFuseBiddingTokenRequest(MobileFusePrivacyPreferences privacyPreferences, boolean testMode) {
        this.privacyPreferences = privacyPreferences;
        this.testMode = testMode;
    }
}
