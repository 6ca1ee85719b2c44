/*
 * Gson maps the JSON keys "id", "name" and "params" onto the backing fields, and toBidPartner
 * copies them into the domain BidPartner.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.initialization.entities.BidPartner
import com.google.gson.annotations.SerializedName

internal data class BidPartnerDto(
    @field:SerializedName("id") private val id: String,
    @field:SerializedName("name") private val name: String,
    @field:SerializedName("params") private val params: Map<String, Any>,
) {
    fun toBidPartner(): BidPartner = BidPartner(
        id = id,
        name = name,
        params = params
    )
}
