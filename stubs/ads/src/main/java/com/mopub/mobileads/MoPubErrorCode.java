// Stand-in for the MoPub SDK (not served by the registry): serves a blank ad, or the custom event that a setting names; no ad server is reached.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_NO_FILL, CANCELLED, INTERNAL_ERROR, ADAPTER_CONFIGURATION_ERROR, UNSPECIFIED, NETWORK_INVALID_STATE, MISSING_AD_UNIT_ID
}
