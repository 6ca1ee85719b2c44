/*
 * Keeps the app's ad configuration in AdManagerDI. init stores the suppliers and HTTP client and
 * sets the bundled default for phone or tablet, and start may later replace it with the server's
 * copy. fetch builds the request URL from the app, device, user and tag suppliers and runs the
 * call on the IO dispatcher. parse maps the JSON reply to ad spaces and capping rules. init must
 * run before start, because fetch reads the lateinit fields that init sets.
 */
package com.drabenex.ads

import android.app.Application
import com.drabenex.ads.manager.AdManagerConfigurationsDefault
import com.drabenex.ads.manager.HostSupplier
import com.drabenex.ads.manager.di.AdManagerDI
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.ads.manager.domain.CappingRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * The ad manager: which server and ad unit fill each ad space of the app. The app's default
 * configuration holds until start() gets the configuration of the ad manager server.
 */
object AdManagerAPI {

    private lateinit var userInfoSupplier: UserInfoSupplier
    private lateinit var appConfiguration: AppConfiguration
    private lateinit var userIdSupplier: UserIdSupplier
    private lateinit var adManagerSupplier: HostSupplier
    private lateinit var httpClient: OkHttpClient

    fun init(
        application: Application,
        userInfoSupplier: UserInfoSupplier,
        appConfiguration: AppConfiguration,
        userIdSupplier: UserIdSupplier,
        adManagerSupplier: HostSupplier,
        httpClient: OkHttpClient,
        adManagerConfiguration: AdManagerConfigurationsDefault
    ) {
        this.userInfoSupplier = userInfoSupplier
        this.appConfiguration = appConfiguration
        this.userIdSupplier = userIdSupplier
        this.adManagerSupplier = adManagerSupplier
        this.httpClient = httpClient
        // Picks the default for the device class, so a configuration is in place before start is
        // ever called.
        AdManagerDI.configuration = adManagerConfiguration.get(appConfiguration.isTablet)
    }

    /**
     * Asks the ad manager server for the configuration; when it can't be had the current one stays.
     */
    suspend fun start() {
        // A null result (unparseable host, network error, non-2xx reply, missing body or malformed
        // JSON) leaves the configuration as it was.
        fetch()?.let { AdManagerDI.configuration = it }
    }

    suspend fun getConfiguration(): AdManagerConfiguration = AdManagerDI.configuration

    private suspend fun fetch(): AdManagerConfiguration? = withContext(Dispatchers.IO) {
        // Trailing slashes are trimmed so a host ending in '/' gives a single slash before the
        // path. An unparseable URL ends fetch with null. user_id and eter_agent are added only
        // when non-null, and each tag becomes its own repeated "tags" parameter, e.g. tags a and b
        // give tags=a&tags=b.
        val url = "${adManagerSupplier.host.trimEnd('/')}/ads/configuration".toHttpUrlOrNull()?.newBuilder()
            ?.addQueryParameter("app_id", appConfiguration.appId)
            ?.addQueryParameter("device", if (appConfiguration.isTablet) "tablet" else "phone")
            ?.apply { userIdSupplier.getUserId()?.let { addQueryParameter("user_id", it) } }
            ?.apply { userInfoSupplier.getEterAgent()?.let { addQueryParameter("eter_agent", it) } }
            ?.apply { userInfoSupplier.getTags().forEach { addQueryParameter("tags", it) } }
            ?.build() ?: return@withContext null
        try {
            // use closes the response on every path; isSuccessful accepts only codes 200 to 299.
            httpClient.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                if (response.isSuccessful) response.body?.string()?.let { parse(it) } else null
            }
        } catch (e: Exception) {
            // Any exception, from the call itself or from parse on a bad reply, counts as no
            // configuration.
            null
        }
    }

    /**
     * {"ad_spaces": [{"name": .., "server": .., "id": .., "type": ..}, ...],
     *  "capping": [{"space": .., "max_impressions": .., "period_seconds": ..}, ...]} (capping optional)
     */
    private fun parse(json: String): AdManagerConfiguration {
        // ad_spaces is required: getJSONArray throws when it is missing, and fetch catches that.
        val spaces = JSONObject(json).getJSONArray("ad_spaces")
        val capping = JSONObject(json).optJSONArray("capping")
        // With no capping array the range is 0 until 0, so the list is empty and capping!! is
        // never evaluated on null.
        val cappingRules = (0 until (capping?.length() ?: 0)).map {
            val rule = capping!!.getJSONObject(it)
            // Seconds become milliseconds, e.g. period_seconds 3600 gives 3,600,000.
            CappingRule(rule.getString("space"), rule.getInt("max_impressions"), rule.getLong("period_seconds") * 1000)
        }
        return AdManagerConfiguration((0 until spaces.length()).map {
            val space = spaces.getJSONObject(it)
            AdSpaceConfiguration(
                space.getString("name"),
                space.getString("server"),
                space.getString("id"),
                space.getString("type")
            )
        }, cappingRules)
    }
}
