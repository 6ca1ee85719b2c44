/*
 * Turns any value into JSON text, as GsonSerializer does with Gson.
 */
package com.drabenex.ads.unity.domain

interface JsonSerializer {
    fun serialize(value: Any): String
}
