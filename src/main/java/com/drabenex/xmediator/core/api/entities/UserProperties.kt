package com.drabenex.xmediator.core.api.entities

/**
 * Who the user is for the ad server: the app's user id and its custom user properties.
 */
data class UserProperties(
    val userId: String? = null,
    val customUserProperties: CustomProperties = CustomProperties.empty
)
