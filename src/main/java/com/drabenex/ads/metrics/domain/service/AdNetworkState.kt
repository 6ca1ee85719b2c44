/*
 * Whether a mediated network is ready to serve ads.
 */
package com.drabenex.ads.metrics.domain.service

enum class AdNetworkState {
    READY, NOT_READY
}
