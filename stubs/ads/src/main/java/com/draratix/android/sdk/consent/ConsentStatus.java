// Stand-in for the DraraTix ad network SDK (ad service): the user's consent states.
package com.draratix.android.sdk.consent;

public enum ConsentStatus {
    CONSENT_GIVEN,
    CONSENT_DECLINED,
    CONSENT_STATUS_UNKNOWN
}
