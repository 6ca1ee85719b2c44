package x3m.infrastructure.service.tracking_parsers

/**
 * One waterfall instance as reported in tracking: network name, simple adapter class name, eCPM.
 */
data class InstanceInformation(
    val name: String,
    val classname: String,
    val ecpm: Float?,
    val baseEcpm: Float? = null,
    val id: String? = null,
)
