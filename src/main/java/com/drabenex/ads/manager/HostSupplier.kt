/*
 * Exposes a host as a read-only property; implementations decide its value.
 */
package com.drabenex.ads.manager

interface HostSupplier {
    val host: String
}
