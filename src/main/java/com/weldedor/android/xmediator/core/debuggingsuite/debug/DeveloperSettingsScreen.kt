/*
 * Builds a full-screen developer settings panel and lays it over an activity's existing content.
 * showIn adds a new instance through addContentView. The init block then styles the root as a
 * vertical layout, adds a fixed-height toolbar and adds a scrolling list of menu rows. Each row
 * runs a lambda that does one of three things: opens a network debugging tool through the
 * reflection helpers, dumps the VM's JNI reference tables, or checks or shows interstitial and
 * rewarded ads through XMediatorAds. The toolbar's navigation action removes the panel from its
 * parent, which closes it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import android.support.v4.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.XMediatorAds
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget.X3MToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.getDebuggingSuite

/**
 * The Activity is a plain constructor parameter, not a property; only the row lambdas built in
 * setupScrollView keep it, for the calls that need an Activity.
 */
class DeveloperSettingsScreen @JvmOverloads constructor(
    activity: Activity,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(activity, attrs, defStyleAttr, defStyleRes) {

    /**
     * Children of a vertical LinearLayout stack in the order they are added, so the toolbar must
     * be added before the scroll view to sit above the list.
     */
    init {
        setupScreenView(context)
        setupToolbar(context)
        setupScrollView(activity)
    }

    private fun setupScreenView(context: Context) {
        orientation = VERTICAL
        // A clickable root consumes touch events, so taps on empty areas do not reach the activity
        // views underneath.
        isClickable = true
        setBackgroundColor(ContextCompat.getColor(context, R.color.com_weldedor_color_background))
    }

    private fun setupScrollView(activity: Activity) {
        // A ScrollView may hold only one direct child, so every header and row goes into the
        // single inner layout that is attached at the end.
        ScrollView(context).also { scrollView ->
            orientation = VERTICAL
            addView(scrollView, LayoutParams(MATCH_PARENT, MATCH_PARENT))

            val linearLayout = LinearLayout(scrollView.context)
            linearLayout.orientation = VERTICAL

            linearLayout.addTitle("Network's SDK Tools")
            linearLayout.addMenuItem(
                "Open Google's AdInspector",
                "Launches Google's AdInspector",
            ) {
                // The inner layout was created from the scroll view's context, which is the
                // activity passed to the constructor.
                linearLayout.context.openGoogleAdInspector()
            }

            linearLayout.addMenuItem(
                "Open Max's Mediation Debugger",
                "Launches Mediation Debugger",
            ) {
                linearLayout.context.openMaxMediationDebugger()
            }

            linearLayout.addMenuItem(
                "Open Max's Creative Debugger",
                "Launches Creative Debugger"
            ) {
                linearLayout.context.openCreativeDebugger()
            }

            linearLayout.addMenuItem(
                "Open LevelPlay's Test Suite",
                "Launches Levelplay's Integration Test Suite"
            ) {
                linearLayout.context.openLevelPlayTestSuite()
            }

            linearLayout.addMenuItem(
                "Open Fairbid Test suite",
                "Launches Test suite"
            ) {
                // The Fairbid and Yandex helpers are extensions on Activity rather than Context,
                // so they are called on the constructor's activity.
                activity.openFairbidTestSuite()
            }

            linearLayout.addMenuItem(
                "Open Yandex Debug Panel",
                "Launches Debug Panel"
            ) {
                activity.openYandexDebugPanel()
            }

            linearLayout.addTitle("X3M Tools")
            linearLayout.addMenuItem(
                "Dump JNI",
                "Logs the content of the JNI table to the console"
            ) {
                // Any failure is logged inside dumpJNITables, so this row never throws.
                dumpJNITables()
            }

            linearLayout.addTitle("X3M Simplified API")
            linearLayout.addMenuItem(
                "Is ready any Interstitial?",
                "Calls XMediatorAds.getInterstitial().isReady() SDK API"
            ) {
                // The result is both logged and shown as a short toast, so it is visible with or
                // without a console attached.
                val isReady = XMediatorAds.getInterstitial().isReady()
                XMediatorLogger.debug(Category.getDebuggingSuite()) { "Interstitial is ready: $isReady" }
                Toast.makeText(context, "Interstitial is ready: $isReady", Toast.LENGTH_SHORT).show()
            }

            linearLayout.addMenuItem(
                "Show any Interstitial",
                "Calls XMediatorAds.Interstitial.show() SDK API",
            ) {
                // The show calls take the activity, which the ads presumably present over.
                XMediatorAds.getInterstitial().show(activity)
            }

            linearLayout.addMenuItem(
                "Is ready any Rewarded?",
                "Calls XMediatorAds.Rewarded.isReady() SDK API"
            ) {
                val isReady = XMediatorAds.Rewarded.isReady()
                XMediatorLogger.debug(Category.getDebuggingSuite()) { "Rewarded is ready: $isReady" }
                Toast.makeText(context, "Rewarded is ready: $isReady", Toast.LENGTH_SHORT).show()
            }

            linearLayout.addMenuItem(
                "Show any Rewarded",
                "Calls XMediatorAds.Rewarded.show() SDK API",
            ) {
                XMediatorAds.Rewarded.show(activity)
            }

            scrollView.addView(linearLayout, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

    private fun setupToolbar(context: Context) {
        // Converts 48dp to whole pixels with the system display metrics; at a density of 2.0 this
        // gives 96 pixels.
        val toolbarHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            48f,
            Resources.getSystem().displayMetrics
        ).toInt()

        X3MToolbar(context).also {
            it.setTitle("Developer Settings \uD83D\uDC1B")
            it.setBackgroundColor(ContextCompat.getColor(context, R.color.com_weldedor_color_x3m_red))
            it.showNavigationAsArrow()
            // Inside this lambda, this is the settings screen, so the whole panel is detached from
            // the content view; the safe cast does nothing when the panel has no ViewGroup parent.
            it.setNavigationAction {
                (parent as? ViewGroup)?.removeView(this)
            }
            addView(it, LayoutParams(MATCH_PARENT, toolbarHeight))
        }
    }

    // VMDebug is a hidden platform class, so it is reached through reflection.
    private fun dumpJNITables() {
        // Catching Throwable covers reflection failures and errors alike, so a missing or changed
        // hidden method is logged instead of crashing the app.
        try {
            Class.forName("dalvik.system.VMDebug").also { vmDebugClass ->
                vmDebugClass.getDeclaredMethod("dumpReferenceTables").also { method ->
                    method.isAccessible = true
                    // The receiver is null because dumpReferenceTables is called as a static
                    // method.
                    method.invoke(null)
                }
            }
        } catch (throwable: Throwable) {
            XMediatorLogger.error(Category.getDebuggingSuite()) { "Couldn't dump JNI tables: ${throwable.message}" }
        }
    }

    companion object {

        /**
         * Each call adds another full-size instance on top of the current content, so calling it
         * twice stacks two panels.
         */
        fun showIn(activity: Activity) {
            activity.addContentView(
                DeveloperSettingsScreen(activity),
                FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            )
        }
    }
}
