package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfiguration as AdManagerSpaceConfiguration

/**
 * The core view of an ad manager space configuration; a missing configuration stays missing.
 */
fun AdManagerSpaceConfiguration?.toCoreAdSpaceConfiguration(): AdSpaceConfiguration? =
    this?.let { AdSpaceConfiguration(it.name, it.serverInternal, it.id, it.type) }
