/*
 * Gives the tags and optional eter agent sent with configuration requests.
 */
package com.drabenex.ads

interface UserInfoSupplier {
    fun getTags(): Set<String>
    fun getEterAgent(): String?
}
