package com.drabenex.ads.google_networks;

public final class R {
    /** This class is non-instantiable. */
    private R() {}
}
