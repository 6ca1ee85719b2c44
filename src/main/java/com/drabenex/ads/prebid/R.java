package com.drabenex.ads.prebid;

public final class R {
    /** This class is non-instantiable. */
    private R() {}
}
