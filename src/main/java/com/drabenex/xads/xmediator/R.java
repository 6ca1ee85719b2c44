package com.drabenex.xads.xmediator;

public final class R {
    private R() { }
}
