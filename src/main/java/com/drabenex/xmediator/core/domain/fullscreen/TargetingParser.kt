package com.drabenex.xmediator.core.domain.fullscreen

/**
 * Writes targeting as "key:value" pairs joined by commas; a list gives one pair per value.
 */
class TargetingParser {
    fun toKeywords(targeting: Map<String, Any?>): String =
        targeting.flatMap { (key, value) ->
            when (value) {
                null -> emptyList()
                is Iterable<*> -> value.map { "$key:$it" }
                else -> listOf("$key:$value")
            }
        }.joinToString(",")
}
