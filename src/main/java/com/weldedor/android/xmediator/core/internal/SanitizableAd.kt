package com.weldedor.android.xmediator.core.internal

/**
 * An ad whose resources were released while its record is kept; its toString names it in the log.
 */
internal interface SanitizableAd
