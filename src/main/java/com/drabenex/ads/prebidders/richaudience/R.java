package com.drabenex.ads.prebidders.richaudience;

public final class R {
    /** This class is non-instantiable. */
    private R() {}
}
