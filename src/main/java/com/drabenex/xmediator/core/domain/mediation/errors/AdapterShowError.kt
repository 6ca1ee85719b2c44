/*
 * Models adapter show failures. Its one case, ShowFailed with code 1, prints both optional fields
 * and shows absent ones as null.
 */
package com.drabenex.xmediator.core.domain.mediation.errors

sealed class AdapterShowError(val code: Int, val message: String) {
    internal data class ShowFailed(val adapterCode: Int? = null, val errorName: String? = null) : AdapterShowError(1, "ShowFailed") {
        override fun toString(): String {
            return "ShowFailed(adapterCode=$adapterCode, errorName=$errorName)"
        }
    }
}
