package com.drabenex.xmediator.mediation.draratix

private const val KEY_HAS_USER_CONSENT = "com_drabenex_xmediator_has_user_consent"
private const val KEY_IS_CHILD_DIRECTED = "com_weldedor_xmediator_is_child_directed"

data class Consent(
    val hasUserConsent: Boolean?,
    val isChildDirected: Boolean?
) {
    companion object {
        // A missing key or a value that is not a Boolean becomes null: that flag is left as it is.
        fun createFrom(params: Map<String, Any?>): Consent = Consent(
            hasUserConsent = params[KEY_HAS_USER_CONSENT] as? Boolean,
            isChildDirected = params[KEY_IS_CHILD_DIRECTED] as? Boolean
        )
    }
}
