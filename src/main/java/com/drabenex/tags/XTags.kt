/*
 * Holds one in-memory map of category to tag names. init sets it up and updateTags replaces it,
 * and the read functions answer from that map without any network call. init must run first;
 * before that, updateTags returns at once and readers see only empty tags. Each update builds a
 * GET address from the host provider and the configuration, fetches it on the IO dispatcher,
 * parses the JSON, merges it over the defaults and stores the raw body for the next init.
 */
package com.drabenex.tags

import android.app.Application
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Remote feature-flag and segmentation tags, grouped by category (e.g. "toggles", "appmetrics").
 * The defaults of the configuration hold until the tags server answers; the last answer is kept
 * in the shared preferences and used on the next start.
 */
object XTags {

    data class CategoryName(val value: String)

    data class TagName(val value: String)

    data class Configuration(
        val appName: String,
        val appVersion: String,
        val sdkVersion: String,
        val defaultTags: Map<String, Set<String>> = emptyMap()
    )

    private const val PREFERENCES_NAME = "xtags"
    private const val TAGS_KEY = "tags"

    private var configuration: Configuration? = null
    /**
     * The providers are called at each update, so a changed host or user id takes effect without
     * calling init again. A null host skips the update, and a null user id drops the user_id
     * parameter.
     */
    private var userIdProvider: () -> String? = { null }
    private var hostProvider: () -> String? = { null }
    private var httpClient: OkHttpClient? = null
    private var application: Application? = null

    /**
     * It is volatile so that a map replaced by updateTags on one thread is seen by readers on
     * other threads. The map is only ever replaced, never changed in place.
     */
    @Volatile
    private var tags: Map<String, Set<String>> = emptyMap()

    fun init(
        configuration: Configuration,
        userIdProvider: () -> String?,
        hostProvider: () -> String?,
        httpClient: OkHttpClient,
        application: Application
    ) {
        this.configuration = configuration
        this.userIdProvider = userIdProvider
        this.hostProvider = hostProvider
        this.httpClient = httpClient
        this.application = application
        // The map plus lets stored categories win over the defaults, replacing whole sets rather
        // than merging them. For example, defaults toggles={a} and stored toggles={b} give
        // toggles={b}, while a category found only in the defaults stays.
        tags = configuration.defaultTags + (readStored() ?: emptyMap())
    }

    /**
     * Fetches the tags of this app, version and user. When the server can't be reached the tags
     * held so far stay.
     */
    suspend fun updateTags() {
        val configuration = configuration ?: return
        val client = httpClient ?: return
        // A host that does not form a valid address also ends the update here, because buildUrl
        // returns null.
        val url = hostProvider()?.let { buildUrl(it, configuration) } ?: return
        val body = withContext(Dispatchers.IO) {
            try {
                // use closes the response. A non-success status, a missing body or any thrown
                // exception gives null, which ends the update.
                client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                    if (response.isSuccessful) response.body?.string() else null
                }
            } catch (e: Exception) {
                null
            }
        } ?: return
        val fetched = try {
            parse(body)
        } catch (e: Exception) {
            // A body that cannot be parsed is neither applied nor stored, so the previous tags and
            // the stored copy remain.
            return
        }
        tags = configuration.defaultTags + fetched
        // The raw body is stored rather than the merged map. readStored parses it again, and init
        // merges it over the defaults current at that time.
        store(body)
    }

    fun allTags(): Map<String, Set<String>> = tags

    fun getTagsFor(category: CategoryName): Set<String> = tags[category.value] ?: emptySet()

    fun contains(category: CategoryName, tag: TagName): Boolean = getTagsFor(category).contains(tag.value)

    private fun buildUrl(host: String, configuration: Configuration): String? =
        "${host.trimEnd('/')}/tags".toHttpUrlOrNull()?.newBuilder()
            ?.addQueryParameter("app", configuration.appName)
            ?.addQueryParameter("app_version", configuration.appVersion)
            ?.addQueryParameter("sdk_version", configuration.sdkVersion)
            ?.addQueryParameter("platform", "android")
            ?.apply { userIdProvider()?.let { addQueryParameter("user_id", it) } }
            ?.build()?.toString()

    /**
     * The answer is a JSON object of category name to an array of tag names.
     */
    private fun parse(json: String): Map<String, Set<String>> {
        val obj = JSONObject(json)
        val result = LinkedHashMap<String, Set<String>>()
        obj.keys().forEach { category ->
            val array = obj.optJSONArray(category) ?: return@forEach
            result[category] = (0 until array.length()).map { array.getString(it) }.toSet()
        }
        return result
    }

    /**
     * Before init this is null, so readStored returns null and store does nothing.
     */
    private fun preferences() = application?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private fun readStored(): Map<String, Set<String>>? =
        preferences()?.getString(TAGS_KEY, null)?.let {
            try {
                parse(it)
            } catch (e: Exception) {
                null
            }
        }

    private fun store(json: String) {
        // apply writes the preferences in the background, and the call returns without waiting for
        // the write.
        preferences()?.edit()?.putString(TAGS_KEY, json)?.apply()
    }
}
