/*
 * Hands the ad manager library what it needs about the user, app and host, then starts it. Each
 * supplier is an anonymous object over the constructor values, so their answers stay fixed for the
 * life of this service.
 */
package com.drabenex.xads.infrastructure.service

import android.app.Application
import com.drabenex.ads.AdManagerAPI
import com.drabenex.ads.AppConfiguration
import com.drabenex.ads.UserIdSupplier
import com.drabenex.ads.UserInfoSupplier
import com.drabenex.ads.manager.AdManagerConfigurationsDefault
import com.drabenex.ads.manager.HostSupplier
import com.drabenex.ads.manager.di.AdManagerDI
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.service.AdManagerService
import okhttp3.OkHttpClient

/**
 * Starts the ad manager for this user and app, against the ad manager host of the environment.
 */
class AdManagerServiceDefault(
    private val application: Application,
    private val httpClient: OkHttpClient,
    private val normalizedUserId: String,
    private val appId: String,
    private val tablet: Boolean,
    private val tags: Set<String>,
    private val eterAgent: String,
    private val environment: Environment
) : AdManagerService {

    /**
     * There are two steps, in this order: init with every supplier and the HTTP client, then
     * start.
     */
    override suspend fun start() {
        AdManagerAPI.init(
            application = application,
            userInfoSupplier = object : UserInfoSupplier {
                override fun getTags(): Set<String> = tags
                override fun getEterAgent(): String = eterAgent
            },
            appConfiguration = AppConfiguration(appId, tablet),
            userIdSupplier = object : UserIdSupplier {
                // The normalized id, not the raw user id, identifies the user to the ad manager.
                override fun getUserId(): String = normalizedUserId
            },
            adManagerSupplier = object : HostSupplier {
                // This is an initializer, so the host is read once, when start builds the object.
                // A change to the system property after that is not seen.
                override val host: String = environment.adManagerHost
            },
            httpClient = httpClient,
            // The configuration held so far stays the default until the server answers.
            adManagerConfiguration = object : AdManagerConfigurationsDefault {
                // Returns AdManagerDI.configuration as it stands at each call, whatever isTablet
                // is.
                override fun get(isTablet: Boolean) = AdManagerDI.configuration
            }
        )
        AdManagerAPI.start()
    }
}
