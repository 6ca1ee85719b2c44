/*
 * Builds the toggle set handed to the mediation SDK and answers toggle queries for this ad layer.
 * initToggles reads the remote "toggles" tag category, adds fixed entries and pushes the result to
 * XMediatorToggles. The two query methods read the same category straight from XTags on every
 * call, not from that pushed set.
 */
package com.drabenex.xads.xmediator.tags

import com.drabenex.tags.XTags
import com.drabenex.xmediator.core.utils.XMediatorToggles

object Toggles {
    private const val xmediator_await_mediation_callback_enabled = "xmediator_await_mediation_callback_enabled"
    const val xmediatorDevicePropertiesTrackingDisabled = "xmediator_device_properties_tracking_disabled"
    private const val xadsTrackImpressionOnImpressionEventDisabled = "xads_track_impression_on_impression_event_disabled"

    fun initToggles(debug: Boolean) {
        val tags: Set<String> = XTags.getTagsFor(XTags.CategoryName("toggles"))
        setXMediatorToggles(tags.addXMediatorHostOverrideToggle(debug))
    }

    fun isAwaitMediationCallbackEnabled(): Boolean =
        XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(xmediator_await_mediation_callback_enabled))

    /**
     * Inverted: the feature is on unless the disable tag is present, so an empty category enables
     * it.
     */
    fun isTrackImpressionOnImpressionEventEnabled(): Boolean =
        !XTags.contains(XTags.CategoryName("toggles"), XTags.TagName(xadsTrackImpressionOnImpressionEventDisabled))

    private fun Set<String>.addXMediatorHostOverrideToggle(debug: Boolean): Set<String> {
        return mutableSetOf<String>().also { mutableSet ->
            mutableSet.addAll(this)
            mutableSet.add("xmediator_x3m_host_disabled")
            mutableSet.add("xmediator_populate_extras_enabled")

            // Compression is switched off only in debug builds, while the two entries above are
            // added whatever the remote tags say.
            if (debug) {
                mutableSet.add("request_body_compression_disabled")
            }
        }.toSet()
    }

    private fun setXMediatorToggles(tags: Set<String>) {
        XMediatorToggles.update(tags)
    }
}
