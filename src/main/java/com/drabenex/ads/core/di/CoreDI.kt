/*
 * Holds one toggle service, built lazily on the first toggleService call.
 */
package com.drabenex.ads.core.di

import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.core.config.infrastructure.XTagsToggleService

object CoreDI {
    private val toggleService: ToggleService by lazy { XTagsToggleService() }

    fun toggleService(): ToggleService = toggleService
}
