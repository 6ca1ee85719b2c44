/*
 * Three feature flags, each read as a Boolean without suspending.
 */
package com.drabenex.xads.domain.service

interface TogglesService {
    fun isPreloadEnabled(): Boolean
    fun isTrackDevicePropertiesEnabled(): Boolean
    fun isRewardedLoadNotificationEnabled(): Boolean
}
