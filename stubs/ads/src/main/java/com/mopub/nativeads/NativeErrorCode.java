// Stand-in for the MoPub SDK (not served by the registry): serves a blank ad, or the custom event that a setting names; no ad server is reached.
package com.mopub.nativeads;

public enum NativeErrorCode {
    UNSPECIFIED
}
