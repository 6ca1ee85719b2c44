/*
 * A suspending start of the ad manager, awaited before mediation initializes.
 */
package com.drabenex.xads.domain.service

interface AdManagerService {
    suspend fun start()
}
