/*
 * Converts a loosely typed parameter map into an immutable set of Yandex settings. createFrom
 * reads each key with a safe cast, so a missing or wrongly typed value becomes null or false
 * instead of throwing. It also writes the consent-resolver flag into shared companion state.
 */
package com.drabenex.xmediator.mediation.yandex

class YandexParamsModel(
    val verbose: Boolean,
    val acVendorId: Int?,
    val hasUserConsent: Boolean?,
    val ageRestrictedUser: Boolean?,
    val locationConsent: Boolean?,
    val adUnitId: String?,
    val signalData: String?
){

    companion object {

        private const val KEY_VERBOSE = "verbose"
        private const val KEY_SIGNAL_DATA = "signaldata"
        private const val KEY_AD_UNIT_ID = "ad_unit_id"
        private const val KEY_USER_CONSENT = "com_drabenex_xmediator_has_user_consent"
        private const val KEY_AGE_RESTRICTED_USER = "com_weldedor_xmediator_is_child_directed"
        private const val AC_VENDOR_ID_KEY = "ac_vendor_id"

        private const val KEY_ADAPTER_CONSENT_RESOLVER = "adapter_consent_resolver"
        /**
         * Shared by every instance and overwritten on each createFrom call, so it stays null only
         * until the first parse.
         */
        internal var isConsentResolverEnabled: Boolean? = null


        fun createFrom(params: Map<String, Any?>): YandexParamsModel {
            // A missing or non-Boolean value stores false, not null.
            isConsentResolverEnabled = params[KEY_ADAPTER_CONSENT_RESOLVER] as? Boolean ?: false

            // Parses through toString, so a Boolean true or the string "TRUE" gives true, while a
            // missing key becomes "null" and gives false.
            val verbose = params[KEY_VERBOSE].toString().toBoolean()
            val acVendorId = getVendorId(params)
            val hasUserConsent = params[KEY_USER_CONSENT] as? Boolean
            val ageRestrictedUser = params[KEY_AGE_RESTRICTED_USER] as? Boolean
            val locationConsent = null
            val adUnitId = params[KEY_AD_UNIT_ID] as? String
            val signalData = params[KEY_SIGNAL_DATA] as? String

            return YandexParamsModel(
                verbose = verbose,
                acVendorId = acVendorId,
                hasUserConsent = hasUserConsent,
                ageRestrictedUser = ageRestrictedUser,
                locationConsent = locationConsent,
                adUnitId = adUnitId,
                signalData = signalData
            )
        }

        private fun getVendorId(params: Map<String, Any?>): Int? {
            // Only String values are parsed. For example, "42" gives 42, "abc" gives null, and an
            // Int 42 fails the cast and gives null.
            return (params[AC_VENDOR_ID_KEY] as? String?)?.toIntOrNull()
        }
    }
}
