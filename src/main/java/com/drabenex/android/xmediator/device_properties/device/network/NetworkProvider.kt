/*
 * Classifies the active network by its transports, checking wifi, then cellular, then ethernet, so
 * a network with several transports gets the first match. A missing service, no active network or
 * a SecurityException all yield "none", and the level is ignored.
 */
package com.drabenex.android.xmediator.device_properties.device.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.drabenex.android.xmediator.device_properties.domain.DeviceInfoProvider
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.domain.Key

/**
 * The active connection: "wifi", "cellular", "ethernet", "other" or "none".
 */
class NetworkProvider : DeviceInfoProvider {
    override fun provide(context: Context, level: InfoLevel): Map<Enum<*>, Any?> {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = try {
            // activeNetwork is null when nothing is connected, and getNetworkCapabilities then
            // returns null, which maps to "none".
            manager?.getNetworkCapabilities(manager.activeNetwork)
        } catch (e: SecurityException) {
            null
        }
        val type = when {
            capabilities == null -> "none"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
        return mapOf(Key.CONNECTION_TYPE to type)
    }
}
