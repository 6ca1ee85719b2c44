/*
 * Holds the XMediator app key, user id and ad unit ids.
 */
package com.drabenex.builder

data class XMediatorConfiguration(
    val appKey: String,
    val userId: String,
    val adUnitIds: Set<String>
)
