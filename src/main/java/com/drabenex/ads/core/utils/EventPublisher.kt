/*
 * The push side of the observer pattern; ObservableSupport implements it.
 */
package com.drabenex.ads.core.utils

interface EventPublisher<T> {
    fun notify(event: T)
}
