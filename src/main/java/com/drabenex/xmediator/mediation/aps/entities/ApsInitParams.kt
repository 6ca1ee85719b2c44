/*
 * Turns the adapter's raw init map into ApsInitParams. create requires a String "app_id" and
 * returns an Initialization error, after logging the whole map, when it is missing or has another
 * type (an Int id fails the cast). "target_mediation" is matched to TargetMediation by name,
 * ignoring case. "test" and "verbose" are stringified and then parsed, so a missing key becomes
 * "null" and reads as false.
 */
package com.drabenex.xmediator.mediation.aps.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.aps.utils.aps
import java.util.Locale

internal data class ApsInitParams(
    val appId: String,
    val targetMediation: TargetMediation,
    val test: Boolean,
    val verbose: Boolean
) {
    companion object {
        fun create(params: Map<String, Any?>): Either<AdapterLoadError, ApsInitParams> {
            val appId = params["app_id"] as? String
            val targetMediation = toTargetMediation(params["target_mediation"]?.toString())
            // String.toBoolean ignores case, so a Boolean true, "true" and "TRUE" all give true,
            // and any other text gives false.
            val test = params["test"].toString().toBoolean()
            val verbose = params["verbose"].toString().toBoolean()
            return appId?.let {
                success(ApsInitParams(appId = it, targetMediation = targetMediation, test = test, verbose = verbose))
            } ?: error(
                AdapterLoadError.Initialization.also {
                    XMediatorLogger.error(Category.aps) { "Init: params error $params" }
                }
            )
        }

        private fun toTargetMediation(value: String?): TargetMediation =
            when (value?.uppercase(Locale.ENGLISH)) {
                TargetMediation.X3M.name -> TargetMediation.X3M
                TargetMediation.MAX.name -> TargetMediation.MAX
                TargetMediation.LEVELPLAY.name -> TargetMediation.LEVELPLAY
                TargetMediation.ADMOB.name -> TargetMediation.ADMOB
                // A missing key defaults quietly, while an unknown name reaches the logging else
                // branch below.
                null -> TargetMediation.X3M
                else -> TargetMediation.X3M.also { XMediatorLogger.error(Category.aps) { "Init: params error: Target mediation $value not found. Defaulting to x3m." } }
            }
    }
}
