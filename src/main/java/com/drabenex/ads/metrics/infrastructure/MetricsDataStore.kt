/*
 * A process-wide singleton over one private shared preferences file, built lazily from the
 * application context.
 */
package com.drabenex.ads.metrics.infrastructure

import android.content.Context
import android.content.SharedPreferences

/**
 * The metrics library's own key-value store, kept in its shared preferences.
 */
class MetricsDataStore private constructor(private val preferences: SharedPreferences) {

    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String) {
        // apply updates memory at once and writes to disk later, so getString sees the value
        // immediately.
        preferences.edit().putString(key, value).apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "ads_metrics_store"

        @Volatile
        private var instance: MetricsDataStore? = null

        /**
         * The volatile field is read without a lock, and the second check under the lock keeps
         * racing first calls to a single instance.
         */
        fun getInstance(context: Context): MetricsDataStore =
            instance ?: synchronized(this) {
                instance ?: MetricsDataStore(
                    context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                ).also { instance = it }
            }
    }
}
