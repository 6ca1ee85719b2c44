package com.weldedor.android.xmediator.core.debuggingsuite.utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * [dp] in pixels at the screen density, truncated.
 */
fun toPx(dp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()
