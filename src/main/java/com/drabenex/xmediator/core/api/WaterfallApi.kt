/*
 * Turns a placement request into a blocking HTTP call to the mediation server, and the reply into
 * a WaterfallResponse. body builds the request map, and request posts it as JSON through a client
 * that adds headers for the app key. parse then reads the instances, ids and extras. request
 * blocks and throws on any failure; the banner and full-screen loaders call it on the IO
 * dispatcher and turn the exception into a failed load.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.InstanceInformation
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.HeaderInterceptorSupplier
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The waterfall of one placement as the mediation server returns it: the instances to try in
 * order, with the params each network adapter gets.
 */
internal data class WaterfallResponse(
    val lifecycleId: String,
    val waterfallId: String,
    val instances: List<Pair<InstanceInformation, Map<String, Any>>>,
    val extras: Map<String, Any>
)

/**
 * Asks the mediation server for a placement's waterfall (POST <host>/waterfall, JSON). The host
 * comes from the system property "xmediator.host".
 */
internal class WaterfallApi(appKey: String, private val host: String) {
    /**
     * Built once per WaterfallApi and reused for every request.
     */
    private val client: OkHttpClient = HeaderInterceptorSupplier.addHeaderInterceptor(OkHttpClient(), appKey)
    private val gson = Gson()

    fun request(body: Map<String, Any?>): WaterfallResponse {
        // trimEnd lets the host end with or without slashes; a host ending in / and the same host
        // without it give the same /waterfall URL.
        val request = Request.Builder()
            .url(host.trimEnd('/') + "/waterfall")
            .post(gson.toJson(body).toRequestBody("application/json".toMediaType()))
            .build()
        // use closes the response even when reading or parsing throws.
        client.newCall(request).execute().use { response ->
            val text = response.body?.string()
            // A non-2xx status or a missing body throws with the status code, which the callers
            // catch.
            if (!response.isSuccessful || text == null) throw IllegalStateException("waterfall request failed: HTTP ${response.code}")
            return parse(gson.fromJson(text, JsonObject::class.java))
        }
    }

    private fun parse(json: JsonObject): WaterfallResponse {
        val mapType = object : TypeToken<Map<String, Any?>>() {}.type
        // Instances keep the order of the JSON array, and a missing array gives an empty list. A
        // missing name, classname or id makes get return null and asString throw, failing the
        // whole request.
        val instances = json.getAsJsonArray("instances")?.map { element ->
            val instance = element.asJsonObject
            val information = InstanceInformation(
                name = instance.get("name").asString,
                classname = instance.get("classname").asString,
                ecpm = instance.get("ecpm")?.takeUnless { it.isJsonNull }?.asFloat,
                id = instance.get("id").asString
            )
            // Null params are dropped. For example, {"a":1,"b":null} becomes a map holding only a,
            // with the 1 read by Gson as 1.0.
            val params: Map<String, Any?> = instance.getAsJsonObject("params")?.let { gson.fromJson(it, mapType) } ?: emptyMap()
            information to params.filterValues { it != null }.mapValues { it.value!! }
        }.orEmpty()
        val extras: Map<String, Any?> = json.getAsJsonObject("extras")?.let { gson.fromJson(it, mapType) } ?: emptyMap()
        // A missing lifecycle_id or waterfall_id becomes an empty string instead of failing the
        // parse.
        return WaterfallResponse(
            lifecycleId = json.get("lifecycle_id")?.asString ?: "",
            waterfallId = json.get("waterfall_id")?.asString ?: "",
            instances = instances,
            extras = extras.filterValues { it != null }.mapValues { it.value!! }
        )
    }

    companion object {
        /**
         * banner_size is filled only for banners, since full-screen requests pass null for it.
         * app_ad_space is the adSpace set on the ad when load runs.
         */
        fun body(
            sessionId: String,
            placementId: String,
            type: AdType,
            bannerSize: BannerSize?,
            settings: com.drabenex.xmediator.core.api.entities.InitSettings,
            adSpace: String?,
            device: com.drabenex.xmediator.core.domain.tracking.Device?
        ): Map<String, Any?> = mapOf(
            "device" to device,
            "session_id" to sessionId,
            "placement_id" to placementId,
            "type" to type.value,
            "banner_size" to bannerSize?.let { mapOf("width" to it.width, "height" to it.height) },
            "test" to settings.test,
            "verbose" to settings.verbose,
            "client_version" to settings.clientVersion,
            "user_properties" to mapOf(
                "user_id" to settings.userProperties.userId,
                "custom" to settings.userProperties.customUserProperties.getAll()
            ),
            "app_ad_space" to adSpace
        )
    }
}
