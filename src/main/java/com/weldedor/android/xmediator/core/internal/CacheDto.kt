/*
 * Gson writes each field under the short key in its SerializedName annotation; a null entry is
 * omitted under Gson's default settings.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * The ad repository state per cache in a session event.
 */
internal data class CacheDto(
    @SerializedName("xs") val xs: CacheEntryDto? = null,
    @SerializedName("s2s") val s2s: CacheEntryDto? = null,
    @SerializedName("video") val video: CacheEntryDto? = null,
    @SerializedName("rewarded") val rewarded: CacheEntryDto? = null,
    @SerializedName("interstitial") val interstitial: CacheEntryDto? = null
) {
    /**
     * These constants hold the same strings as the field keys above.
     */
    companion object {
        const val XS = "xs"
        const val S2S = "s2s"
        const val VIDEO = "video"
        const val REWARDED = "rewarded"
        const val INTERSTITIAL = "interstitial"
    }
}

/**
 * Serialized as {"v": n}.
 */
internal data class CacheEntryDto(@SerializedName("v") val value: Int)
