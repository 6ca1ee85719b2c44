/*
 * Exposes the Unity-side host as HostSupplier.host, asking Unity anew on each read.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.manager.HostSupplier

class UnityWrapperHostSupplier(private val unityHostSupplier: UnityHostSupplier) : HostSupplier {
    override val host: String
        get() = unityHostSupplier.getHost()
}
