/*
 * Touch handler for a FlexLayout. A drag scrolls it within the bounds of its first child. Two
 * releases less than 300 ms apart toggle the zoom between the layout's maximum and minimum aspect
 * quotient, zooming at the last press point.
 */
package com.drabenex.apalabrados.views;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class OnDoubleTapListener implements View.OnTouchListener {

	private static final long MAX_TIME_BETWEEN_TAPS = 300;
	private long lastTap = 0;
	private float x, y;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			if (event.getEventTime() - lastTap < MAX_TIME_BETWEEN_TAPS) {
				FlexLayout fl = (FlexLayout) v;
				float newAQ = fl.getAspectQuotient() == fl.getMaxAQ() ? fl
						.getMinAQ() : fl.getMaxAQ();
				fl.zoomAt(newAQ, x, y);
			} else {
				// The time is stored only when no zoom fires.
				lastTap = event.getEventTime();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			ViewGroup vg = (ViewGroup) v;
			// Finger movement is inverted into a scroll delta and then clamped to [0, child size −
			// view size], e.g. 1000 − 600 gives a range of 0 to 400.
			int mx = (int) (x - event.getX());
			int my = (int) (y - event.getY());
			int dx = vg.getChildAt(0).getMeasuredWidth() - v.getMeasuredWidth();
			int dy = vg.getChildAt(0).getMeasuredHeight()
					- v.getMeasuredHeight();
			v.scrollTo(Math.max(0, Math.min(dx, v.getScrollX() + mx)),
					Math.max(0, Math.min(dy, v.getScrollY() + my)));
			x = event.getX();
			y = event.getY();
			break;
		}
		return true;
	}

}
