package com.drabenex.xads.xmediator.embedded.v1

import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.xads.xmediator.tracking.toCustomTrackingProperties
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult

/**
 * The properties of a failed load: the error ("no_fill", "not_initialized" or
 * "request_failed_<reason>") and, when the waterfall ran, its report.
 */
internal fun loadErrorProperty(error: LoadError, result: LoadResult?): CustomTrackingProperties {
    val errorName = when (error) {
        is LoadError.NoFill -> "no_fill"
        is LoadError.NotInitialized -> "not_initialized"
        is LoadError.RequestFailed -> "request_failed_${error.reason}"
    }
    val errorProperty = CustomTrackingProperties.from("error" to errorName)
    return result?.let { it.toCustomTrackingProperties() + errorProperty } ?: errorProperty
}
