/*
 * Supplies the ToggleService, a new XTagsToggleService on every call.
 */
package com.drabenex.xads.mediation.di

import com.drabenex.xads.mediation.domain.service.ToggleService
import com.drabenex.xads.mediation.infrastructure.service.XTagsToggleService

object MediationDI {
    fun provideTogglesService(): ToggleService = XTagsToggleService()
}
