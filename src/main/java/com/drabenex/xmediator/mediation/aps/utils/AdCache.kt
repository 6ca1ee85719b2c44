package com.drabenex.xmediator.mediation.aps.utils

import com.amazon.device.ads.DTBAdResponse
import java.util.concurrent.ConcurrentHashMap

/**
 * APS responses kept per slot id; get leaves the response in place, pull takes it out.
 */
internal class AdCache {
    private val responses = ConcurrentHashMap<String, DTBAdResponse>()

    fun get(slotId: String): DTBAdResponse? = responses[slotId]

    fun pull(slotId: String): DTBAdResponse? = responses.remove(slotId)
}
