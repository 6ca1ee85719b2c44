/*
 * One network's name and state, with an optional description.
 */
package com.drabenex.ads.metrics.domain.service

data class AdNetworkStatus(val name: String, val state: AdNetworkState, val description: String? = null)
