package com.drabenex.xmediator.core.domain.papertrail

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

/**
 * Remote log configuration: entries at [level] or more severe, in [categories] (all when empty),
 * are kept, tagged with the user, app and device country.
 */
data class LogConfig(
    val level: Level,
    val categories: Set<Category>,
    val userId: String,
    val appId: String,
    val deviceCountry: String
)
