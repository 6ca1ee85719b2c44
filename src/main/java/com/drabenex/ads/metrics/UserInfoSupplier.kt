/*
 * Supplies facts about the user; days since join and A/B tags may be null.
 */
package com.drabenex.ads.metrics

interface UserInfoSupplier {
    fun getDaysSinceJoin(): Int?
    fun getBiTags(): Set<String>
    fun getAbTags(): String?
    fun getTags(): Set<String>
}
