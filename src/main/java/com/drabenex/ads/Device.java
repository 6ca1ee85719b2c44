/*
 * Converts density-independent pixels to screen pixels with the context's display metrics,
 * rounding to the nearest whole pixel; for example, 50 dip at density 1.5 gives 75.
 */
package com.drabenex.ads;

import android.content.Context;
import android.util.TypedValue;

public class Device{

	public static int dipsToPixels(int dips, Context context) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics()));
	}

}
