/*
 * The two space kinds, each mapped to the type name the configurations repository looks spaces up
 * by.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.manager.domain.AdSpaceConfigurationsRepository

enum class AdSpaceType {
    EMBEDDED, FULLSCREEN;

    fun toAdManagerSpaceType(): String = when (this) {
        EMBEDDED -> AdSpaceConfigurationsRepository.EMBEDDED
        FULLSCREEN -> AdSpaceConfigurationsRepository.FULLSCREEN
    }
}
