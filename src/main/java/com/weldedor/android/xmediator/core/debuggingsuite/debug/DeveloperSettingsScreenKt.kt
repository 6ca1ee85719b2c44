/*
 * Builds the menu rows and section headers for the settings screen, and calls optional mediation
 * adapter utilities by reflection so this module builds without them. Each open helper looks up a
 * static file-level function by class and method name, then invokes it with a null receiver and
 * the context or activity. Most of these helpers catch any Exception, for example
 * ClassNotFoundException when the adapter class is absent, and log a warning instead. The ad
 * inspector helper also has a second path: when the adapter call fails, it calls the Google Mobile
 * Ads SDK's MobileAds directly, passing a dynamic proxy as the close listener.
 */
@file:JvmName("DeveloperSettingsScreenKt")

package com.weldedor.android.xmediator.core.debuggingsuite.debug

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.getDebuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toPx
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/**
 * Reuses the platform two-line list item layout; the non-null assertions throw if text1 or text2
 * is missing from it.
 */
fun LinearLayout.addMenuItem(
    menuTitle: String,
    menuDescription: String,
    action: () -> Unit,
) {
    // No parent is given, so the row stays detached until addView at the end attaches it with the
    // layout's default parameters.
    val view = View.inflate(context, android.R.layout.simple_list_item_2, null)
    val title = view.findViewById<TextView>(android.R.id.text1)!!.also {
        it.text = menuTitle
        it.setTextColor(ContextCompat.getColor(it.context, R.color.com_weldedor_color_on_background))
    }
    val subtitle = view.findViewById<TextView>(android.R.id.text2)!!.also {
        it.text = menuDescription
        it.setTextColor(ContextCompat.getColor(it.context, R.color.com_weldedor_color_on_background))
    }

    // With resolveRefs set to true, resourceId receives the theme's selectable background
    // drawable, which gives the row its touch feedback.
    val typedValue = TypedValue()
    view.context.theme.resolveAttribute(
        android.R.attr.selectableItemBackground,
        typedValue,
        true
    )
    view.setBackgroundResource(typedValue.resourceId)

    view.setOnClickListener {
        action()
    }

    addView(view)
}

/**
 * A header has no click listener and uses its own background color, which sets it apart from the
 * menu rows.
 */
internal fun LinearLayout.addTitle(title: String) {
    val textView = TextView(context).also {
        it.setBackgroundColor(ContextCompat.getColor(it.context, R.color.com_weldedor_color_background_custom))
        it.setTextColor(ContextCompat.getColor(it.context, R.color.com_weldedor_color_on_background))
        it.setPadding(toPx(16), toPx(8), toPx(16), toPx(8))
        it.text = title
    }
    addView(textView)
}

/**
 * getMethod finds only public methods; an exception thrown by the target arrives wrapped in
 * InvocationTargetException and is also caught.
 */
internal fun Context.openCreativeDebugger() = try {
    Class.forName("com.drabenex.xmediator.mediation.applovin.max.MaxDebuggerUtilsKt")
        .getMethod("openCreativeDebugger", Context::class.java)
        .invoke(null, this)
} catch (exception: Exception) {
    XMediatorLogger.warning(Category.getDebuggingSuite()) { "Couldn't open Max's Creative Debugger through adapter: ${exception.message}" }
}

internal fun Activity.openFairbidTestSuite() = try {
    Class.forName("com.drabenex.xmediator.mediation.fairbid.utils.TestSuiteUtilsKt")
        .getMethod("openTestSuite", Activity::class.java)
        .invoke(null, this)
} catch (exception: Exception) {
    XMediatorLogger.warning(Category.getDebuggingSuite()) { "Couldn't open Fairbid Test Suite through adapter: ${exception.message}" }
}

/**
 * The adapter function takes a Runnable, which is called when the inspector closes and only logs
 * that event.
 */
internal fun Context.openGoogleAdInspector() = try {
    Class.forName("com.drabenex.xmediator.mediation.google_ads.utils.AdInspectorUtilsKt")
        .getMethod("openAdInspector", Context::class.java, Runnable::class.java)
        .invoke(null, this, closeRunnable())
} catch (exception: Exception) {
    XMediatorLogger.warning(Category.getDebuggingSuite()) {
        "Couldn't open Google's AdInspector through adapter: ${exception.message}"
    }
    // Runs after any failure in the adapter path, including a missing adapter class.
    fallbackOpenGoogleAdInspector()
}

internal fun Context.openLevelPlayTestSuite() = try {
    Class.forName("com.drabenex.xmediator.mediation.levelplay.LevelPlayExtensionsKt")
        .getMethod("openIntegrationTestSuite", Context::class.java)
        .invoke(null, this)
} catch (exception: Exception) {
    XMediatorLogger.warning(Category.getDebuggingSuite()) { "Couldn't open LevelPlay's Test Suite through adapter: ${exception.message}" }
}

internal fun Context.openMaxMediationDebugger() = try {
    Class.forName("com.drabenex.xmediator.mediation.applovin.max.MaxDebuggerUtilsKt")
        .getMethod("openMediationDebugger", Context::class.java)
        .invoke(null, this)
} catch (exception: Exception) {
    XMediatorLogger.warning(Category.getDebuggingSuite()) { "Couldn't open Max's Mediation Debugger through adapter: ${exception.message}" }
}

/**
 * The activity is passed where the adapter signature expects a Context.
 */
internal fun Activity.openYandexDebugPanel() {
    Class.forName("com.drabenex.xmediator.mediation.yandex.utils.UtilsKt")
        .getMethod("openDebugPanel", Context::class.java)
        .invoke(null, this)
}

/**
 * Creates a new Runnable on every call; the adapter path and the fallback path each use one.
 */
private fun closeRunnable(): Runnable = Runnable(::logAdInspectorClosed)

private fun Context.fallbackOpenGoogleAdInspector() = try {
    XMediatorLogger.debug(Category.getDebuggingSuite()) { "Opening Google's AdInspector using fallback" }
    val mobileAdsClass = Class.forName("com.google.android.gms.ads.MobileAds")
    val onInspectorClosedInterface = Class.forName("com.google.android.gms.ads.OnAdInspectorClosedListener")
    // Implements the listener through a proxy so the Google Ads SDK is not needed at compile time.
    val proxy = Proxy.newProxyInstance(
        onInspectorClosedInterface.classLoader,
        arrayOf<Class<*>>(onInspectorClosedInterface),
        InvocationHandler { _, method, _ ->
            when (method.name) {
                "onAdInspectorClosed" -> closeRunnable().run()
            }
            null
        },
    )
    // The interface class loaded above is used as the parameter type, so the lookup matches the
    // SDK signature without a compile-time reference to it.
    mobileAdsClass.getMethod("openAdInspector", Context::class.java, onInspectorClosedInterface)
        .invoke(null, this, proxy)
} catch (exception: Exception) {
    XMediatorLogger.warning(Category.getDebuggingSuite()) { "Couldn't open Google's AdInspector using fallback: ${exception.message}" }
}

private fun logAdInspectorClosed() {
    XMediatorLogger.debug(Category.getDebuggingSuite()) { "Google's AdInspector closed" }
}
