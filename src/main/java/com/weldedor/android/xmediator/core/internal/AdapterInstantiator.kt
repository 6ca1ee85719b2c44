/*
 * Builds an adapter object by reflection from a class name supplied at runtime. It returns the
 * object as a success, or logs the failure and returns an InvalidClassname error.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdapterInstantiator : AdapterLoader {

    override fun loadAdapter(adapterClassName: String): Either<AdapterLoadError, InitializableNetwork> {
        // A missing class, a failed no-argument construction and a class that is not an
        // InitializableNetwork all throw here and end in the same error.
        return try {
            (Class.forName(adapterClassName).newInstance() as InitializableNetwork).success()
        } catch (exception: Exception) {
            XMediatorLogger.error { "(Reflection) exception: ${exception.message}" }
            AdapterLoadError.InvalidClassname.error()
        }
    }
}
