/*
 * Receives each event that an Observable or publisher sends.
 */
package com.drabenex.ads.core.utils

interface Observer<T> {
    fun notify(event: T)
}
