package com.drabenex.xads.xmediator.tracking

/**
 * A value and the milliseconds it took to compute.
 */
data class TimedValue<T>(val value: T, val duration: Long)
