package com.drabenex.xads.preloader;

public final class R {
    private R() { }
}
