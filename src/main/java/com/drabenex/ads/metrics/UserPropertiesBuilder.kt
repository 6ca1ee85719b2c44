/*
 * Starts from empty properties and adds entries through chainable extensions. Each extension
 * returns a new copy, so later calls overwrite earlier keys.
 */
package com.drabenex.ads.metrics

object UserPropertiesBuilder {

    private const val XSAMPLING_ADMANAGER = "xsampling_admanager"
    private const val XTAGS = "xtags_"
    private const val SDK_VERSION = "xads_android_version"

    fun create() = UserProperties(emptyMap())

    /**
     * Each tag group becomes one property, e.g. group "ab" becomes "xtags_ab".
     */
    fun UserProperties.addTags(tags: Map<String, Set<String>>): UserProperties =
        addProperties(tags.mapKeys { XTAGS + it.key })

    fun UserProperties.addAdUserId(userId: String): UserProperties =
        addProperties(mapOf(XSAMPLING_ADMANAGER to userId))

    /**
     * The SDK version is a fixed string written into the code.
     */
    fun UserProperties.addSdkVersion(): UserProperties =
        addProperties(mapOf(SDK_VERSION to "19.84.1"))
}
