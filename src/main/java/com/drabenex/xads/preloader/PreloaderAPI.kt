package com.drabenex.xads.preloader

import com.drabenex.xads.preloader.domain.services.PreloadService
import com.drabenex.xads.preloader.infrastructure.PreloadedAdsRepository

/**
 * Entry point of the preloader: one repository of preloaded ads per process.
 */
object PreloaderAPI {
    private val repository = PreloadedAdsRepository()

    fun getRepository(): PreloadedAdsRepository = repository

    fun getPreloadService(): PreloadService = repository
}
