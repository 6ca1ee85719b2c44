package com.drabenex.ads.manager;

public final class R {
    /** This class is non-instantiable. */
    private R() {}
}
