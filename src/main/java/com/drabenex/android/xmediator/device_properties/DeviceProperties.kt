package com.drabenex.android.xmediator.device_properties

import android.content.Context
import com.drabenex.android.xmediator.device_properties.domain.DeviceInfoProvider
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import kotlin.reflect.KClass

/**
 * Collects device facts from the given providers. [initialize] hands in the application context;
 * before it, the map is empty.
 */
object DeviceProperties {
    @Volatile
    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun getInfoMap(providers: List<KClass<out DeviceInfoProvider>>, level: InfoLevel): Map<Enum<*>, Any?> {
        val context = context ?: return emptyMap()
        return providers.fold(emptyMap()) { all, provider ->
            val values = try {
                provider.java.getDeclaredConstructor().newInstance().provide(context, level)
            } catch (e: Exception) {
                emptyMap()
            }
            all + values
        }
    }
}

/**
 * The value under [key] when it has the type of [default], else [default].
 */
inline fun <reified T> Map<Enum<*>, Any?>.retrieve(key: Enum<*>, default: T): T = this[key] as? T ?: default
