package com.drabenex.xads.domain

/**
 * Where the ad servers of XAds are.
 */
enum class Environment(val adManagerHost: String) {
    Production("https://api.adsplatform.example/")
}
