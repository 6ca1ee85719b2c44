package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Where a cache does its work, and where it destroys the ads it drops.
 */
internal class CacheDispatchers(val cache: CoroutineDispatcher, val destroy: CoroutineDispatcher)
