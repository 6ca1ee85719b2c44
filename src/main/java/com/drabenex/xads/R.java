package com.drabenex.xads;

public final class R {
    private R() { }
}
