/*
 * Only ShowFailed carries details: an optional network code and error name.
 */
package com.drabenex.xmediator.core.api.entities

/**
 * Why an ad was not shown.
 */
sealed class ShowError {
    object AlreadyUsed : ShowError()
    object Loading : ShowError()
    object NoLongerAvailable : ShowError()
    object NotRequested : ShowError()
    data class ShowFailed(val adapterCode: Int? = null, val errorName: String? = null) : ShowError()
}
