package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import com.drabenex.xmediator.core.utils.logging.Category

private val debuggingSuiteCategory = Category("DEBUGGING-SUITE")

/**
 * The log category of the debugging suite screens.
 */
fun Category.Companion.getDebuggingSuite(): Category = debuggingSuiteCategory
