package com.weldedor.android.xmediator.core.internal

/**
 * Which ad cache: one per fullscreen ad type, or one per banner size. The name is the cache's
 * log tag and the key its observers are registered under.
 */
internal sealed class AdCacheType {
    data class Unsized(val name: String) : AdCacheType() {
        override fun toString() = name
    }

    data class Sized(val name: String, val config: String) : AdCacheType() {
        override fun toString() = "$name-$config"
    }
}
