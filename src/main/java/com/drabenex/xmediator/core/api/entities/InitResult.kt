/*
 * Outcome of initialize, where Error carries a message and code.
 */
package com.drabenex.xmediator.core.api.entities

sealed class InitResult {
    object Success : InitResult()
    data class Error(val message: String, val errorCode: Int) : InitResult()
}
