package com.drabenex.ads.core.utils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the observers of an Observable and publishes events to them in the order they were added.
 */
class ObservableSupport<T> : Observable<T>, EventPublisher<T> {
    private val observers = CopyOnWriteArrayList<Observer<T>>()

    override fun addObserver(observer: Observer<T>) {
        observers.addIfAbsent(observer)
    }

    override fun removeObserver(observer: Observer<T>) {
        observers.remove(observer)
    }

    override fun clearObservers() {
        observers.clear()
    }

    override fun notify(event: T) {
        observers.forEach { it.notify(event) }
    }
}
