/*
 * Whether an ad space can show an ad now.
 */
package com.drabenex.ads.core.space.domain

enum class AdStatus {
    AVAILABLE, UNAVAILABLE
}
