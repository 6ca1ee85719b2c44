package com.drabenex.builder

/**
 * The app's user id. The normalized form (trimmed, lower case) is what the ad manager and metrics
 * sample by.
 */
interface UserIdSupplier {
    val userId: String

    fun normalizeUserId(): String = userId.trim().lowercase()
}
