/*
 * Configures remote logging for the mediation logger from remote tags. The level comes from the
 * "logger" category and the categories from "log_cats". Both go with app, user and device country
 * into one LogConfig, which is passed to setLogConfig.
 */
package com.drabenex.xads.xmediator.tags

import android.content.Context
import android.os.Build
import com.drabenex.tags.XTags
import com.drabenex.xmediator.core.domain.papertrail.LogConfig
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.Locale

fun XMediatorLogger.appendRemoteLogger(context: Context, appId: String, userId: String) {
    // The most verbose configured level wins; no level tag means no remote logging.
    val level = XTags.getTagsFor(XTags.CategoryName("logger")).mapNotNull {
        // Unknown tag names map to null and are dropped, so they never affect the chosen level.
        when (it) {
            "level_info" -> Level.INFO
            "level_warn" -> Level.WARN
            "level_debug" -> Level.DEBUG
            "level_error" -> Level.ERROR
            else -> null
        }
    }.minByOrNull { it.verbosity } ?: return

    // Tag names become category names, e.g. "ad_load" turns into "AD-LOAD". Locale.ENGLISH keeps
    // the uppercasing independent of the device language.
    val categories = XTags.getTagsFor(XTags.CategoryName("log_cats"))
        .map { it.replace("_", "-") }
        .map { it.uppercase(Locale.ENGLISH) }
        .map { Category(it) }
        .toSet()

    val logConfig = LogConfig(
        level,
        categories,
        userId = userId,
        appId = appId,
        deviceCountry = getDeviceCountry(context.applicationContext)
    )

    setLogConfig(logConfig)
}

@Suppress("DEPRECATION")
private fun getDeviceCountry(context: Context): String {
    // Before Android N only the deprecated single locale exists; later the first entry of the
    // locale list is used. A missing value yields an empty string.
    val country = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        context.resources.configuration?.locale?.country
    } else {
        context.resources.configuration?.locales?.get(0)?.country
    }
    return country.orEmpty()
}
