/*
 * Picks the HostSupplier host from the Urls entries: STAGING when constructed with debug true,
 * otherwise PRODUCTION, which is also the default.
 */
package com.drabenex.builder.suppliers

import com.drabenex.ads.manager.HostSupplier

class TagsHostSupplier(debug: Boolean = false) : HostSupplier {
    override val host = if (debug) Urls.STAGING.value else Urls.PRODUCTION.value

    enum class Urls(val value: String) {
        PRODUCTION("https://api.production.example"),
        STAGING("https://api.staging.example"),
        PROXY("https://proxy.example/api/user")
    }
}
