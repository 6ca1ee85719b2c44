/*
 * Builds ad spaces backed by X3MWrapper for embedded and fullscreen targets, adding the space name
 * to the config's tracking properties each time.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.space.AdProvider

class X3MAdProvider : AdProvider {

    override fun embedded(targetConfig: EmbeddedAdTargetConfig, adSpaceName: String): AdSpace {
        // For adSpaceName "home", the config's tracking properties gain space=home.
        val trackingProperties = targetConfig.customTrackingProperties.plus(CustomTrackingProperties.from { mapOf<String, Any>("space" to adSpaceName) })
        // The space receives the config's view group and the combined tracking properties.
        return X3MEmbeddedAdSpaceFake(adSpaceName, targetConfig.targetViewGroup, trackingProperties)
    }

    override fun fullscreen(targetConfig: FullscreenAdTargetConfig, adSpaceName: String): AdSpace {
        val trackingProperties = targetConfig.customTrackingProperties.plus(CustomTrackingProperties.from { mapOf<String, Any>("space" to adSpaceName) })
        return X3MFullscreenAdSpaceFake(adSpaceName, trackingProperties, targetConfig.activity)
    }
}
