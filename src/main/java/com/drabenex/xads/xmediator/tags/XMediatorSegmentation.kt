package com.drabenex.xads.xmediator.tags

import com.drabenex.tags.XTags

/**
 * The user's segmentation tags as the ad manager category of XTags holds them; sent to XMediator
 * as user properties.
 */
object XMediatorSegmentation {
    val tags: Set<String>
        get() = XTags.getTagsFor(XTags.CategoryName("admanager"))
}
