package com.drabenex.ads.pollfish;

public final class R {
    /** This class is non-instantiable. */
    private R() {}
}
