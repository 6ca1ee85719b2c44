// Stand-in for the DraraTix ad network SDK (ad service): the error of a placement that has no ad.
package com.draratix.android.sdk.core;

public enum DraraTixErrors {
    NO_FILL
}
