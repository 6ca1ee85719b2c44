/*
 * Reads privacy flags from a mediation parameter map into a Consent value. Each Boolean key yields
 * null when it is absent or holds a non-Boolean value, so callers can tell an unset flag from
 * false.
 */
package com.drabenex.xmediator.mediation.adcolony

private const val KEY_HAS_USER_CONSENT = "com_drabenex_xmediator_has_user_consent"
private const val KEY_DO_NOT_SELL = "com_drabenex_xmediator_do_not_sell"
private const val KEY_IS_CHILD_DIRECTED = "com_weldedor_xmediator_is_child_directed"
private const val KEY_ECONOMIC_AREA = "com_drabenex_xmediator_economic_area"

internal data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?
) {

    companion object {
        fun createFrom(params: Map<String, Any?>): Consent {
            val hasUserConsent = params[KEY_HAS_USER_CONSENT] as? Boolean
            val doNotSell = params[KEY_DO_NOT_SELL] as? Boolean
            val isChildDirected = params[KEY_IS_CHILD_DIRECTED] as? Boolean
            // Any non-null value is turned into its text, so a number becomes its digits; only a
            // missing or null entry gives null.
            val economicArea = params[KEY_ECONOMIC_AREA]?.toString()

            return Consent(
                hasUserConsent = hasUserConsent,
                doNotSell = doNotSell,
                isChildDirected = isChildDirected,
                economicArea = economicArea
            )
        }
    }
}
