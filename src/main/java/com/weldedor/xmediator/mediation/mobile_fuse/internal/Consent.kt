package com.weldedor.xmediator.mediation.mobile_fuse.internal

private const val KEY_DO_NOT_SELL = "com_drabenex_xmediator_do_not_sell"
private const val KEY_IS_CHILD_DIRECTED = "com_weldedor_xmediator_is_child_directed"

internal data class Consent(
    val usPrivacyConsent: Boolean?,
    val subjectToCoppa: Boolean?
) {
    object ConsentParser {
        // A missing key or a value that is not a Boolean stays null: the choice is unknown.
        fun parse(params: Map<String, Any?>): Consent = Consent(
            usPrivacyConsent = params[KEY_DO_NOT_SELL] as? Boolean,
            subjectToCoppa = params[KEY_IS_CHILD_DIRECTED] as? Boolean
        )
    }
}
