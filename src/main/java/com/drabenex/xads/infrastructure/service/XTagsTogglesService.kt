/*
 * Answers feature toggles by checking for named tags in the XTags "toggles" category. The preload
 * toggle is opt-in, while the other two are on unless a tag disables them. With no tags set,
 * preload is off and the other two are on.
 */
package com.drabenex.xads.infrastructure.service

import com.drabenex.tags.XTags
import com.drabenex.tags.XTags.CategoryName
import com.drabenex.tags.XTags.TagName
import com.drabenex.xads.domain.service.TogglesService

class XTagsTogglesService : TogglesService {

    override fun isPreloadEnabled(): Boolean {
        val category = CategoryName("toggles")
        // Either of the two refactor tags is enough to turn on preload.
        return XTags.contains(category, TagName("rewarded_refactor_enabled")) ||
                XTags.contains(category, TagName("interstitial_refactor_enabled"))
    }

    override fun isTrackDevicePropertiesEnabled(): Boolean =
        !XTags.contains(CategoryName("toggles"), TagName("xmediator_device_properties_tracking_disabled"))

    override fun isRewardedLoadNotificationEnabled(): Boolean =
        !XTags.contains(CategoryName("toggles"), TagName("rewarded_load_notification_disabled"))
}
