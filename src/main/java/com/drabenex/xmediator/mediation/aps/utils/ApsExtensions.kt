package com.drabenex.xmediator.mediation.aps.utils

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.TargetingParser
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import org.json.JSONObject

internal fun AdType.toLogTag(): String = longName

/**
 * The opt-out travels with the slot as its IAB US privacy string; an unset choice sends none.
 */
internal fun DTBAdSize.setConsentConfiguration(consent: ConsentConfiguration) {
    consent.doNotSell?.let { setPubSettings(JSONObject().put("us_privacy", if (it) "1YY-" else "1YN-")) }
}

/**
 * The targeting as one ad markup entry, for renderers that read the markup instead of the keys.
 */
internal fun Map<String, String>.toAdm(): Map<String, String> = mapOf("adm" to TargetingParser().toKeywords(this))

internal fun DTBAdResponse.toExtras(slotId: String, type: BidType): Map<String, Any?> = mapOf(
    "key_slot_id" to slotId,
    "bid_type" to type.value,
    "custom_params" to defaultDisplayAdsRequestCustomParams,
)
