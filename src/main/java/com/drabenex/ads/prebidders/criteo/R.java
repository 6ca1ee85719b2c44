package com.drabenex.ads.prebidders.criteo;

public final class R {
    /** This class is non-instantiable. */
    private R() {}
}
