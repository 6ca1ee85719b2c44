package com.drabenex.anrdetector;

public final class R {
    private R() {
    }
}
