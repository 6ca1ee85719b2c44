package com.drabenex.ads.metrics.infrastructure.config

import com.drabenex.ads.metrics.infrastructure.MetricsDataStore
import com.google.gson.Gson

/**
 * Keeps one value of type T in the metrics store as JSON, under the type's name.
 */
class StoreWrapper<T>(
    private val gson: Gson,
    private val store: MetricsDataStore,
    private val type: Class<T>
) {
    private val key = type.name

    fun get(): T? = store.getString(key)?.let {
        try {
            gson.fromJson(it, type)
        } catch (e: Exception) {
            null
        }
    }

    fun put(value: T) {
        store.putString(key, gson.toJson(value))
    }
}
