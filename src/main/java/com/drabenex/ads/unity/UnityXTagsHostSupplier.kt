package com.drabenex.ads.unity

import com.drabenex.ads.manager.HostSupplier

class UnityXTagsHostSupplier(private val debug: Boolean) : HostSupplier {
    /**
     * In debug mode tags are fetched from the staging host, otherwise from production; the system
     * property "xads.tags.host" points them at another host (e.g. a stand-in on this machine).
     */
    override val host: String get() = System.getProperty("xads.tags.host") ?:
        if (debug) "https://api.stg.adsplatform.example/" else "https://api.adsplatform.example/"
}
