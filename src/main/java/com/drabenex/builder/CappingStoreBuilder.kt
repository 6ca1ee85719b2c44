package com.drabenex.builder

import android.app.Application
import android.content.Context
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsStore

/**
 * Builds the store of ad display times on the app's shared preferences file of that name.
 */
class CappingStoreBuilder(private val application: Application, private val name: String) {
    fun build(): AdDisplayMetricsStore =
        AdDisplayMetricsStore(application.getSharedPreferences(name, Context.MODE_PRIVATE))
}
