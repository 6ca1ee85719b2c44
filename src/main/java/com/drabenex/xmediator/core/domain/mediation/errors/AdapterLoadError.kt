/*
 * Defines the closed set of adapter load failures, each pairing a numeric code with a name. The
 * shared toString prints only that name, while RequestFailed overrides it to also show its three
 * optional details.
 */
package com.drabenex.xmediator.core.domain.mediation.errors

sealed class AdapterLoadError(val code: Int, val message: String) {
    internal data class RequestFailed(val adapterCode: Int? = null, val errorName: String? = null, val reason: String? = null) : AdapterLoadError(1, "RequestFailed") {
        override fun toString(): String {
            return "$message {adapterCode: $adapterCode, errorName: $errorName, reason: $reason}"
        }
    }

    /**
     * InitTimeout and Timeout both carry code 2, so the code alone cannot tell them apart; only
     * their type or message can.
     */
    internal object InitTimeout : AdapterLoadError(2, "InitTimeout")

    internal object Timeout : AdapterLoadError(2, "Timeout")

    internal object Initialization : AdapterLoadError(3, "Initialization")

    internal object InvalidConfiguration : AdapterLoadError(4, "InvalidConfiguration")

    internal object InvalidClassname : AdapterLoadError(5, "InvalidClassname")

    internal object ReInitialization : AdapterLoadError(6, "ReInitialization")

    internal object UnsupportedType : AdapterLoadError(7, "UnsupportedType")

    /**
     * The reason is not printed: Skipped uses the base toString, so it prints only "Skipped".
     */
    internal class Skipped(val reason: String) : AdapterLoadError(8, "Skipped")

    internal object Unexpected : AdapterLoadError(9, "Unexpected")

    override fun toString(): String {
        return message
    }
}
