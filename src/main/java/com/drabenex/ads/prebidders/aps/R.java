package com.drabenex.ads.prebidders.aps;

public final class R {
    /** This class is non-instantiable. */
    private R() {}
}
