package com.drabenex.anrdetector.tracker.amplitude;

public final class R {
    private R() {
    }
}
