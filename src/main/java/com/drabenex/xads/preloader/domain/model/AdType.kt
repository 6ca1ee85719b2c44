package com.drabenex.xads.preloader.domain.model

/**
 * The kinds of full-screen ad that the preloader keeps one of, ready to show.
 */
enum class AdType { Interstitial, Rewarded, Survey }
