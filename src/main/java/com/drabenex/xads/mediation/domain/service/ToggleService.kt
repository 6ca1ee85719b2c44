/*
 * A single Boolean flag, which XTagsToggleService reads from the toggles tags.
 */
package com.drabenex.xads.mediation.domain.service

interface ToggleService {
    fun isEcpMatchDisabled(): Boolean
}
