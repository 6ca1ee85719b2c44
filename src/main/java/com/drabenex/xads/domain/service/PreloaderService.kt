/*
 * A suspending preload start, the last step of start-up.
 */
package com.drabenex.xads.domain.service

interface PreloaderService {
    suspend fun start()
}
