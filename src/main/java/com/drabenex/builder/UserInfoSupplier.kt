/*
 * Declares the user values an implementer provides; only eterAgent and tags lack defaults, the
 * others return empty sets or null.
 */
package com.drabenex.builder

interface UserInfoSupplier {
    val eterAgent: String
    val tags: Set<String>
    val appToggles: Set<String>
        get() = emptySet()
    val appEventSampling: Set<String>
        get() = emptySet()
    val abTags: String?
        get() = null
    val biTags: Set<String>
        get() = emptySet()
    val daysSinceJoin: Int?
        get() = null
}
