/*
 * Serializes values with the given Gson, by default a new instance with default settings.
 */
package com.drabenex.ads.unity.infrastructure

import com.drabenex.ads.unity.domain.JsonSerializer
import com.google.gson.Gson

class GsonSerializer(private val gson: Gson = Gson()) : JsonSerializer {
    override fun serialize(value: Any): String = gson.toJson(value)
}
