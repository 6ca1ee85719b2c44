/*
 * Abstract LinearLayout base with no behaviour of its own; both constructors only pass their
 * arguments to LinearLayout.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

abstract public class BaseAdsLayout extends LinearLayout {

	public BaseAdsLayout(Context context) {
		super(context);
	}

	public BaseAdsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
