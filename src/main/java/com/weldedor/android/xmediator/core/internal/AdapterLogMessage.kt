package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter

/**
 * A log message about one adapter instance, prefixed with its class and short id so the lines of
 * concurrent loads can be told apart. Built only when the logger asks for it.
 */
class AdapterLogMessage(private val adapter: InterstitialAdapter, private val message: () -> String) : () -> String {
    override fun invoke(): String = "[${adapter.javaClass.simpleName}#${adapter.shortId}] ${message()}"
}
