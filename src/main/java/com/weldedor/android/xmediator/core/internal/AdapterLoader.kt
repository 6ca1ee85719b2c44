package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * Finds the network adapter named by a waterfall instance.
 */
internal interface AdapterLoader {
    fun loadAdapter(adapterClassName: String): Either<AdapterLoadError, InitializableNetwork>
}
