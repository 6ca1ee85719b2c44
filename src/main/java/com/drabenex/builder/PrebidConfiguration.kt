package com.drabenex.builder

/**
 * The app keys of the prebidders; a prebidder without a key is left out.
 */
data class PrebidConfiguration(
    val apsAppKey: String? = null,
    val criteoAppKey: String? = null
) {
    val apsConfig: String? get() = apsAppKey
}
