/*
 * Builds the property map attached to tracking events, with a fixed mediator name, the given ad
 * unit and an optional child-directed flag, and passes device properties through.
 */
package x3m.infrastructure.service.tracking_parsers

import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.xmediator.core.api.XMediatorSdk

object X3MProperties {

    private const val ADUNIT_ID_KEY = "adunit_id"
    private const val IS_CHILD_DIRECTED_KEY = "is_child_directed"
    private const val MEDIATOR_KEY = "mediator"
    const val SPACE_KEY = "space"

    fun x3mProperties(adUnit: String): Map<String, Any> {
        val properties = mutableMapOf<String, Any>()
        properties[MEDIATOR_KEY] = "xmediator"
        properties[ADUNIT_ID_KEY] = adUnit

        // The flag is added only when consent information has a value, because the map cannot hold
        // nulls.
        XMediatorSdk.getConsentInformation().isChildDirected?.let {
            properties[IS_CHILD_DIRECTED_KEY] = it
        }
        return properties
    }

    fun getDynamicDeviceProperties() = DeviceProperties.getDynamicDeviceProperties()
}
