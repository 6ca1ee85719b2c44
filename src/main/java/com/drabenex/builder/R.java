package com.drabenex.builder;

public final class R {
    private R() {
    }
}
