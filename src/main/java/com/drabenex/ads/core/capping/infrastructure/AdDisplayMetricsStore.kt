package com.drabenex.ads.core.capping.infrastructure

import android.content.SharedPreferences

/**
 * The times at which each ad space showed an ad, kept in shared preferences so capping outlives the
 * process.
 */
class AdDisplayMetricsStore(private val preferences: SharedPreferences) {

    @Synchronized
    fun displayTimes(adSpaceName: String): List<Long> =
        preferences.getString(adSpaceName, null)?.split(',')?.mapNotNull { it.toLongOrNull() } ?: emptyList()

    /**
     * Adds a display time, dropping those older than keepAfter.
     */
    @Synchronized
    fun addDisplay(adSpaceName: String, time: Long, keepAfter: Long) {
        val times = displayTimes(adSpaceName).filter { it > keepAfter } + time
        preferences.edit().putString(adSpaceName, times.joinToString(",")).apply()
    }
}
