package com.drabenex.ads.manager.domain

/**
 * Looks up the configuration of an ad space by name and kind of space: banners are embedded, every
 * other type is full-screen.
 */
open class AdSpaceConfigurationsRepository(private val configuration: () -> AdManagerConfiguration) {

    open fun findBy(name: String, spaceType: String): AdSpaceConfiguration? =
        configuration().adSpaceConfigurations.firstOrNull { it.name == name && spaceTypeOf(it.type) == spaceType }

    private fun spaceTypeOf(adType: String) = if (adType == BANNER) EMBEDDED else FULLSCREEN

    companion object {
        const val EMBEDDED = "embedded"
        const val FULLSCREEN = "fullscreen"
        private const val BANNER = "banner"
    }
}
