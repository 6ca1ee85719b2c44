package com.drabenex.ads.metrics

/**
 * The metrics library takes the same user id supplier as the ad manager.
 */
typealias UserIdSupplier = com.drabenex.ads.UserIdSupplier
