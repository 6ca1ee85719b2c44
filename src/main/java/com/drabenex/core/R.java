package com.drabenex.core;

public final class R {
    private R() {
    }
}
