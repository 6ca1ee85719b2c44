/*
 * Maps each name with AdServer.of, drops repeated servers and builds one support for each known
 * server. XMediator is built from the XMediatorConfiguration and the debug flag, and AdMob takes
 * no arguments.
 */
package com.drabenex.builder

import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.google.admob.AdmobServerSupport
import com.drabenex.ads.metrics.UserInfoSupplier
import com.drabenex.xads.xmediator.XMediatorServerSupport

/**
 * Builds the support of each ad server that the ad manager's configuration names; names of servers
 * that this build does not know are left out.
 */
class SupportedServersFactory(
    private val prebidServicesContainer: PrebidServicesContainer,
    private val xMediatorDefaultConfig: XMediatorConfiguration,
    private val isDebugBuild: Boolean,
    private val segmentProperties: CustomSegmentProperties,
    private val userInfoSupplier: UserInfoSupplier
) {
    /**
     * distinct works on the mapped servers and keeps first-seen order. The names admob, xmediator,
     * admob give an AdMob support and then an XMediator one, and an empty list gives an empty
     * result.
     */
    fun buildServerListAccordingToConfiguration(
        trackingService: TrackingService,
        admobTestDeviceEnabled: () -> Boolean,
        admobEmbeddedCacheEnabled: () -> Boolean,
        serverNames: List<String>
    ): List<ServerSupport> =
        serverNames.map { AdServer.of(it) }.distinct().mapNotNull { server ->
            when (server) {
                AdServer.xmediator -> XMediatorServerSupport(
                    trackingService,
                    xMediatorDefaultConfig.appKey,
                    xMediatorDefaultConfig.userId,
                    xMediatorDefaultConfig.adUnitIds,
                    isDebugBuild,
                    {}
                )
                AdServer.admob -> AdmobServerSupport()
                // mapNotNull removes these, so unrecognised names add nothing.
                AdServer.unknown -> null
            }
        }
}
