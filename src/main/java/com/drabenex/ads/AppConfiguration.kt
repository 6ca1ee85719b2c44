/*
 * The app id and phone-or-tablet flag used for ad configuration.
 */
package com.drabenex.ads

data class AppConfiguration(val appId: String, val isTablet: Boolean)
