/*
 * Gives the optional user id sent as user_id.
 */
package com.drabenex.ads

interface UserIdSupplier {
    fun getUserId(): String?
}
