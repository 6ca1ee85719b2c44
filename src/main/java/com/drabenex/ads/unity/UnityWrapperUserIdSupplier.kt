/*
 * Adapts the Unity-side supplier to UserIdSupplier, asking Unity for the id on every read.
 */
package com.drabenex.ads.unity

import com.drabenex.builder.UserIdSupplier

class UnityWrapperUserIdSupplier(private val unityUserIdSupplier: UnityUserIdSupplier) : UserIdSupplier {
    override val userId: String
        get() = unityUserIdSupplier.getUserId()
}
