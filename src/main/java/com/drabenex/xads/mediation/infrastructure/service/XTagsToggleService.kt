package com.drabenex.xads.mediation.infrastructure.service

import com.drabenex.tags.XTags
import com.drabenex.xads.mediation.domain.service.ToggleService

/**
 * A toggle is on when its name is a tag in the "toggles" category.
 */
class XTagsToggleService : ToggleService {
    override fun isEcpMatchDisabled() =
        XTags.contains(XTags.CategoryName("toggles"), XTags.TagName("ecpm_match_disabled"))
}
