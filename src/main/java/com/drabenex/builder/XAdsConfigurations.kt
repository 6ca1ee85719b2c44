package com.drabenex.builder

/**
 * When xMediatorAppKey is null, the key is made from the app id.
 */
class XAdsConfigurations(
    val appConfiguration: AppConfiguration,
    val prebidConfiguration: PrebidConfiguration = PrebidConfiguration(),
    val xMediatorAppKey: String? = null
)
