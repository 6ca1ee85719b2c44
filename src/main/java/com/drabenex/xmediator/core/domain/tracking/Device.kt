package com.drabenex.xmediator.core.domain.tracking

/**
 * The device as it is described to the mediation server.
 */
data class Device(
    val country: String,
    val userAgent: String,
    val type: String,
    val orientation: String,
    val manufacturer: String,
    val model: String,
    val os: String,
    val osVersion: String,
    val osVersionRelease: String,
    val hwd: String,
    val widthPixels: Int,
    val heightPixels: Int,
    val ppi: Int,
    val aaid: String,
    val xifa: String,
    val connectionType: String,
    val memoryTotal: Int,
    val memoryFree: Int,
    val memoryThreshold: Int,
    val language: String
)
