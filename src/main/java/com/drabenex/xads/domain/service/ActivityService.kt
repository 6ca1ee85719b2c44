/*
 * A suspending launch step, run after mediation initializes.
 */
package com.drabenex.xads.domain.service

interface ActivityService {
    suspend fun launch()
}
