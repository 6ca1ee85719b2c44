package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.utils.Observable

/**
 * A place in the app where ads are shown. Observers get its AdSpaceEvents.
 */
interface AdSpace : Observable<AdSpaceEvent> {
    fun status(): AdStatus
    fun show()
    fun preload()
    fun dispose()
    fun update(trackingProperties: AppCustomTrackingProperties) {}
}
