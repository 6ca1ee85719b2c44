/*
 * Turns a session scope source into its serialized form. It keeps only the five known cache
 * entries and drops the whole object when none of them are present.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class SessionScopeDto(
    @SerializedName("ar")
    private val cache: CacheDto? = null
) {
    internal object SessionScopeDtoFactory {
        /**
         * Returns null for a null scope, for a null cache, or for a cache holding none of the XS,
         * S2S, VIDEO, REWARDED or INTERSTITIAL keys. Any other keys are ignored.
         */
        fun fromDto(scope: SessionScopeDtoSource?): SessionScopeDto? {
            return scope?.let { source ->
                val containerDto = source.cache?.let { container ->
                    CacheDto(
                        xs = container.entries[CacheDto.XS]?.let { CacheEntryDto(it.value) },
                        s2s = container.entries[CacheDto.S2S]?.let { CacheEntryDto(it.value) },
                        video = container.entries[CacheDto.VIDEO]?.let { CacheEntryDto(it.value) },
                        rewarded = container.entries[CacheDto.REWARDED]?.let { CacheEntryDto(it.value) },
                        interstitial = container.entries[CacheDto.INTERSTITIAL]?.let { CacheEntryDto(it.value) }
                    ).takeIf {
                        // For example, a cache with only a video entry passes this check and
                        // becomes a SessionScopeDto with just video set.
                        it.xs != null ||
                        it.s2s != null ||
                        it.video != null ||
                        it.rewarded != null ||
                        it.interstitial != null
                    }
                }

                containerDto?.let { SessionScopeDto(cache = it) }
            }
        }
    }
}
