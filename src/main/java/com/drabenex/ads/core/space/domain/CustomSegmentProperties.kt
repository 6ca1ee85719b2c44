package com.drabenex.ads.core.space.domain

/**
 * The app's user segmentation tags, by segment name.
 */
open class CustomSegmentProperties(private val segments: Map<String, Set<String>>) {

    open fun get(): Map<String, Set<String>> = segments

    companion object {
        @JvmStatic
        val emptySegmentProperties = CustomSegmentProperties(emptyMap())
    }
}
