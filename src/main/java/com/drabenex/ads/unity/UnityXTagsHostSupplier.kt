package com.drabenex.ads.unity

import com.drabenex.ads.manager.HostSupplier

class UnityXTagsHostSupplier(private val debug: Boolean) : HostSupplier {
    /**
     * In debug mode tags are fetched from the staging host, otherwise from production.
     */
    override val host: String get() =
        if (debug) "https://api.stg.adsplatform.example/" else "https://api.adsplatform.example/"
}
