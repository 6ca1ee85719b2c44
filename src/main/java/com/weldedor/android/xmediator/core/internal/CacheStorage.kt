package com.weldedor.android.xmediator.core.internal

/**
 * Where a cache keeps its entries, best first.
 */
internal interface CacheStorage<T> {
    val size: Int
    val items: List<T>

    /** Stores [item]; false when it was not kept. */
    fun add(item: T): Boolean

    /** Removes and returns the best entry. */
    fun best(): T?

    /** Removes the worst entries beyond [maxSize] and returns them. */
    fun trim(maxSize: Int): List<T>
}
