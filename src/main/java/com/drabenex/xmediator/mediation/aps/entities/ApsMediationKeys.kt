/*
 * Key names used by the APS adapter code for the ad response, keywords, custom targeting, slot id
 * and hashed eCPM.
 */
package com.drabenex.xmediator.mediation.aps.entities

internal const val DTB_AD_RESPONSE_KEY = "dtb_ad_response"
internal const val KEYWORDS_KEY = "keywords"
internal const val CUSTOM_TARGETING = "custom_targeting"
internal const val SLOT_ID_KEY = "key_slot_id"
internal const val KEY_PARAM_ECPM_HASHCODE = "hashed_ecpm"
