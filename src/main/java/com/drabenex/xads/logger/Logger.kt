package com.drabenex.xads.logger

/**
 * A destination of the XAds log lines.
 */
interface Logger {
    fun log(level: Int, tag: String, message: String)
}
