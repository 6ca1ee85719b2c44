package com.drabenex.xads.mediation

/**
 * Whether mediation runs in debug mode (test ads, verbose logs).
 */
object MediationMode {
    @Volatile
    var isDebug: Boolean = false
        private set

    fun setDebug(debug: Boolean) {
        isDebug = debug
    }
}
