/*
 * Keeps the application, crash logger, app configuration and both user suppliers as private
 * read-only properties, and declares nothing else.
 */
package com.drabenex.ads.metrics

import android.app.Application
import com.drabenex.ads.metrics.domain.CrashLogger

class DefaultAdMetricsInitializer(
    private val application: Application,
    private val crashLogger: CrashLogger,
    private val appConfig: AppConfiguration,
    private val userIdSupplier: UserIdSupplier,
    private val userInfoSupplier: UserInfoSupplier,
)
