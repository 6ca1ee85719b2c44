package com.drabenex.builder

import com.drabenex.ads.manager.HostSupplier

/**
 * What the app supplies at start: who the user is, and the hosts of the ad manager and tags servers.
 */
class Suppliers(
    val userIdSupplier: UserIdSupplier,
    val userInfoSupplier: UserInfoSupplier,
    val adManagerSupplier: HostSupplier,
    val tagsSupplier: HostSupplier
)
