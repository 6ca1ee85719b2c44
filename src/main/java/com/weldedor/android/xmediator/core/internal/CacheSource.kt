package com.weldedor.android.xmediator.core.internal

/**
 * A keyed cache filled from a suspending source.
 */
internal interface CacheSource {
    val cache: MutableMap<String, Any?>

    suspend fun fetchValue(key: String): Any?
}
