package com.drabenex.ads.core.utils

import android.content.Context

object AdsUtil {
    /**
     * The versionName of the installed package, or "" when the package manager has none.
     */
    fun getAppVersion(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
}
