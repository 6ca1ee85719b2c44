/*
 * Builds a horizontal bar in code from two TextViews: a navigation arrow that stays GONE until
 * showNavigationAsArrow reveals it, and a title that takes the remaining width. The title text and
 * the click action are set independently, and a click can only reach the action once the arrow is
 * visible.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toPx

/**
 * The debugging suite's title bar: an optional back arrow and a title, in white.
 */
class X3MToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Starting GONE means the arrow takes no width, so the title begins at the left edge.
     */
    private val navigation = TextView(context).apply {
        text = "\u2190"
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        gravity = Gravity.CENTER
        // toPx turns 16 dp into pixels at the system density, e.g. 32 px at density 2.
        setPadding(toPx(16), 0, toPx(16), 0)
        visibility = GONE
    }

    private val title = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        gravity = Gravity.CENTER_VERTICAL
        setPadding(toPx(16), 0, toPx(16), 0)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(navigation, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        // Width 0 with weight 1 makes the title fill whatever width the arrow leaves.
        addView(title, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun showNavigationAsArrow() {
        navigation.visibility = VISIBLE
    }

    fun setNavigationAction(action: () -> Unit) {
        // Replaces any earlier listener on the arrow.
        navigation.setOnClickListener { action() }
    }
}
