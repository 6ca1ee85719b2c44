package com.drabenex.ads.unity

/**
 * Implemented on the Unity side: the user's segmentation tags.
 */
interface UnityTagsSupplier {
    fun getTags(): Array<String>
}
