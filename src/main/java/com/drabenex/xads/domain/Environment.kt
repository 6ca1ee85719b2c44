package com.drabenex.xads.domain

/**
 * Where the ad servers of XAds are.
 */
enum class Environment(private val defaultAdManagerHost: String) {
    Production("https://api.adsplatform.example/");

    /** The system property "xads.admanager.host" points it at another host (e.g. a stand-in on this machine). */
    val adManagerHost: String get() = System.getProperty("xads.admanager.host") ?: defaultAdManagerHost
}
