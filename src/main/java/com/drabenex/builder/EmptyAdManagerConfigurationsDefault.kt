/*
 * An AdManagerConfigurationsDefault that gives an empty configuration, whatever isTablet is.
 */
package com.drabenex.builder

import com.drabenex.ads.manager.domain.AdManagerConfiguration

class EmptyAdManagerConfigurationsDefault : AdManagerConfigurationsDefault {
    override fun get(isTablet: Boolean) = AdManagerConfiguration(emptyList())
}
