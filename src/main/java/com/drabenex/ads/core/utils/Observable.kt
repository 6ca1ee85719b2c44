/*
 * The registration side of the observer pattern, implemented by ObservableSupport.
 */
package com.drabenex.ads.core.utils

interface Observable<T> {
    fun addObserver(observer: Observer<T>)
    fun removeObserver(observer: Observer<T>)
    fun clearObservers()
}
