/*
 * Builds UserProperties by chaining: create starts from an empty map, and each add extension
 * returns a new instance holding the previous entries plus its own.
 */
package com.drabenex.builder

import com.drabenex.ads.core.space.domain.tracking.UserProperties

object UserPropertiesBuilder {

    private const val XSAMPLING_ADMANAGER = "xsampling_admanager"
    private const val XTAGS = "xtags_"
    private const val SDK_VERSION = "xads_android_version"

    fun create() = UserProperties(emptyMap())

    fun UserProperties.addTags(tags: Map<String, Set<String>>): UserProperties =
        appendProperties(tagsProperties(tags))

    /**
     * Prefixes every tag group key with xtags_, so a key "genre" becomes "xtags_genre" while its
     * set of values stays as given.
     */
    private fun tagsProperties(tags: Map<String, Set<String>>) =
        tags.mapKeys { XTAGS.plus(it.key) }

    fun UserProperties.addAdUserId(userId: String): UserProperties =
        appendProperties(mutableMapOf(XSAMPLING_ADMANAGER to userId))

    fun UserProperties.addSdkVersion(): UserProperties =
        appendProperties(mapOf(SDK_VERSION to "19.84.1"))

    /**
     * Later keys overwrite existing ones with the same name, so adding the same kind twice keeps
     * only the last value.
     */
    private fun UserProperties.appendProperties(newProperties: Map<String, Any>): UserProperties {
        val newCustomProperties = properties.toMutableMap()
        newCustomProperties.putAll(newProperties)
        return UserProperties(newCustomProperties)
    }

}
