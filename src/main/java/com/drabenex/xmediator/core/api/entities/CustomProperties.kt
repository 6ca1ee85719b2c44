package com.drabenex.xmediator.core.api.entities

/**
 * Key-value properties that the app attaches to the user or to a request; they are sent with the
 * waterfall request and the session events.
 */
class CustomProperties internal constructor(private val values: Map<String, Any?>) {

    fun getAll(): Map<String, Any?> = values

    class Builder {
        private val values = linkedMapOf<String, Any?>()

        fun addStringSet(key: String, value: Set<String>) = apply { values[key] = value.toSet() }

        fun build() = CustomProperties(values.toMap())
    }

    override fun equals(other: Any?) = other is CustomProperties && other.values == values

    override fun hashCode() = values.hashCode()

    override fun toString() = "CustomProperties($values)"

    companion object {
        val empty = CustomProperties(emptyMap())
    }
}

fun buildCustomProperties(block: CustomProperties.Builder.() -> Unit): CustomProperties =
    CustomProperties.Builder().apply(block).build()
