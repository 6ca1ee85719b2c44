/*
 * A suspending mediation setup, awaited before the activity launch.
 */
package com.drabenex.xads.domain.service

interface MediationService {
    suspend fun initialize()
}
