package com.drabenex.ads.metrics;

public final class R {
    /** This class is non-instantiable. */
    private R() {}
}
