package com.weldedor.android.xmediator.core.api

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads the consent that the app's consent tool stored under the IAB TCF keys of the default
 * shared preferences.
 */
object ConsentUtils {
    private const val TC_STRING = "IABTCF_TCString"
    private const val ADDITIONAL_CONSENT = "IABTCF_AddtlConsent"

    @Volatile
    private var preferences: SharedPreferences? = null

    internal fun init(context: Context) {
        val app = context.applicationContext ?: context
        preferences = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    /** The TCF consent string, or null when none was stored. */
    fun getTcString(): String? = preferences?.getString(TC_STRING, null)?.takeIf { it.isNotEmpty() }

    /**
     * Whether Google's Additional Consent string ("1~id.id...") lists [vendorId]; null when no
     * such string was stored.
     */
    fun hasAcConsent(vendorId: Int): Boolean? {
        val ac = preferences?.getString(ADDITIONAL_CONSENT, null)?.takeIf { it.isNotEmpty() } ?: return null
        val ids = ac.substringAfter('~', "").substringBefore('~')
        return ids.split('.').any { it == vendorId.toString() }
    }
}
