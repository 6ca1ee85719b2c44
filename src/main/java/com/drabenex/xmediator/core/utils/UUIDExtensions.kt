package com.drabenex.xmediator.core.utils

import java.util.UUID

/**
 * The first group of the UUID (8 hex digits), enough to tell apart the instances in a log.
 */
fun UUID.short_(): String = toString().substringBefore('-')
