package com.drabenex.ads.metrics

/**
 * The metrics library takes the same app configuration as the ad manager.
 */
typealias AppConfiguration = com.drabenex.ads.AppConfiguration
