/*
 * Kinds of event an ad space reports to its observers, from request to click.
 */
package com.drabenex.ads.core.space.domain

enum class AdSpaceEventType {
    REQUESTED,
    LOADED,
    FAILED_LOAD,
    IMPRESSION,
    NETWORK_IMPRESSION,
    SHOW,
    FAILED_SHOW,
    COMPLETED,
    CANCELED,
    CLOSED,
    STATUS_READY,
    STATUS_NOT_READY,
    PREBID,
    CLICK
}
