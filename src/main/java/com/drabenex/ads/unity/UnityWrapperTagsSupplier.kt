/*
 * Reads Unity's tag array on each access and drops duplicate tags.
 */
package com.drabenex.ads.unity

class UnityWrapperTagsSupplier(private val unityTagsSupplier: UnityTagsSupplier) {
    val tags: Set<String>
        get() = unityTagsSupplier.getTags().toSet()
}
