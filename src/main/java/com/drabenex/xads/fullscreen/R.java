package com.drabenex.xads.fullscreen;

public final class R {
    private R() { }
}
