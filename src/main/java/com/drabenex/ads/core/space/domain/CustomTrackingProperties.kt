/*
 * Built only through the from factories, which copy the non-null values into a new
 * insertion-ordered map. plus, equals and hashCode all work on that map, so two instances with the
 * same entries are equal.
 */
package com.drabenex.ads.core.space.domain

/**
 * An immutable set of tracking properties. Null values are dropped; on plus, the right-hand side
 * wins for equal keys.
 */
class CustomTrackingProperties private constructor(private val properties: Map<String, Any>) :
    AppCustomTrackingProperties {

    override fun get(): Map<String, Any> = properties

    /**
     * Map plus keeps the left order and lets the right side override, e.g. {a=1} + {a=2, b=3}
     * gives {a=2, b=3}.
     */
    operator fun plus(other: CustomTrackingProperties): CustomTrackingProperties =
        CustomTrackingProperties(properties + other.properties)

    override fun equals(other: Any?): Boolean = other is CustomTrackingProperties && other.properties == properties

    override fun hashCode(): Int = properties.hashCode()

    override fun toString(): String = properties.toString()

    companion object {
        @JvmStatic
        val emptyTrackingProperties = CustomTrackingProperties(emptyMap())

        @JvmStatic
        fun <T> from(map: Map<String, T>): CustomTrackingProperties =
            CustomTrackingProperties(map.nonNullValues())

        @JvmStatic
        fun from(vararg pairs: Pair<String, Any?>): CustomTrackingProperties =
            from(pairs.toMap())

        // The supplier runs once, right here, not on each get.
        @JvmStatic
        fun from(supplier: () -> Map<String, Any>): CustomTrackingProperties =
            from(supplier())

        private fun <T> Map<String, T>.nonNullValues(): Map<String, Any> {
            val result = LinkedHashMap<String, Any>()
            forEach { (key, value) -> if (value != null) result[key] = value }
            return result
        }
    }
}
