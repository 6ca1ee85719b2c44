/*
 * Holds the app id and version, with isTablet false unless given.
 */
package com.drabenex.builder

data class AppConfiguration(
    val appId: String,
    val appVersion: String,
    val isTablet: Boolean = false
)
