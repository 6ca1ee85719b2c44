/*
 * A suspending tracker setup, the first step of start-up.
 */
package com.drabenex.xads.domain.service

interface TrackerService {
    suspend fun init()
}
