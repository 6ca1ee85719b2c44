/*
 * Touch handler for a FlexLayout that switches between scroll mode and pinch-zoom mode. A second
 * finger that lands more than 10 px from the first records the starting distance and midpoint and
 * enters pinch mode; any action without its own case, such as a pointer lifting, returns to scroll
 * mode. Moves in scroll mode shift the view, clamped to the child's extra size. Moves in pinch
 * mode scale the aspect quotient by the change in finger distance and adjust the scroll so the
 * midpoint stays in place. Two releases less than 300 ms apart toggle between the maximum and
 * minimum quotient.
 */
package com.drabenex.apalabrados.views;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class OnPinchListener implements View.OnTouchListener {

	private static final long MAX_TIME_BETWEEN_TAPS = 300;
	private static final int MODE_PINCHZOOM = 1;
	private static final int MODE_SCROLL = 0;
	private int mode = MODE_SCROLL;
	private long lastTap;
	private float x, y;
	private PointF midPoint = new PointF();
	private float oldDist = 1f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking removes the pointer index, so a second finger landing matches
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (event.getEventTime() - lastTap < MAX_TIME_BETWEEN_TAPS) {
				FlexLayout fl = (FlexLayout) v;
				// The quotient is rounded before the comparison because pinching leaves fractional
				// values that would otherwise never equal the maximum.
				float newAQ = Math.round(fl.getAspectQuotient()) == fl
						.getMaxAQ() ? fl.getMinAQ() : fl.getMaxAQ();
				float ratio = newAQ / fl.getAspectQuotient();
				int[] location = new int[2];
				fl.getLocationInWindow(location);
				// Keeps the tapped point under the finger after scaling, e.g. scrollX 0, x 100,
				// ratio 2 and window x 0 give (0 + 100) × 2 − 100 = 100.
				int mx = (int) ((fl.getScrollX() + x) * ratio - x - location[0]);
				int my = (int) ((fl.getScrollY() + y) * ratio - y - location[1]);
				fl.zoomAt(newAQ, mx, my);
			} else {
				lastTap = event.getEventTime();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			FlexLayout fl = (FlexLayout) v;
			View bl = fl.getChildAt(0);

			int fw = fl.getMeasuredWidth();
			int fh = fl.getMeasuredHeight();
			int bw = bl.getMeasuredWidth();
			int bh = bl.getMeasuredHeight();

			if (mode == MODE_SCROLL) {
				int dx = bw - fw;
				int dy = bh - fh;
				// Scrolls by the finger's movement since the last event, clamped to [0, child −
				// layout].
				int mx = (int) (fl.getScrollX() + x - event.getX());
				int my = (int) (fl.getScrollY() + y - event.getY());
				v.scrollTo(Math.max(0, Math.min(dx, mx)),
						Math.max(0, Math.min(dy, my)));

			} else if (mode == MODE_PINCHZOOM) {
				float newDist = spacing(event);
				// Distances of 10 px or less are ignored as too small to give a stable ratio.
				if (newDist > 10f) {
					float scale = newDist / oldDist;
					float newAQ = fl.getAspectQuotient() * scale;
					// Only quotients strictly between the minimum and maximum are applied. oldDist
					// is still updated, so the next scale is measured from the latest distance.
					if (fl.getMinAQ() < newAQ && fl.getMaxAQ() > newAQ) {
						int dx = (int) (bl.getMeasuredWidth() * scale - fl
								.getMeasuredWidth());
						int dy = (int) (bl.getMeasuredHeight() * scale - fl
								.getMeasuredHeight());
						// Anchors the zoom at the midpoint, e.g. scrollX 100, midpoint 200 and
						// scale 1.1 give 300 × 1.1 − 200 = 130.
						int mx = (int) ((fl.getScrollX() + midPoint.x) * scale - midPoint.x);
						int my = (int) ((fl.getScrollY() + midPoint.y) * scale - midPoint.y);
						fl.scrollTo(Math.max(0, Math.min(dx, mx)),
								Math.max(0, Math.min(dy, my)));
						fl.setAspectQuotient(newAQ);
						fl.requestLayout();
					}
					oldDist = newDist;
				}
			}
			x = event.getX();
			y = event.getY();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() > 1) {
				oldDist = spacing(event);
				if (oldDist > 10f) {
					midPoint(midPoint, event);
					mode = MODE_PINCHZOOM;
				} else
					mode = MODE_SCROLL;
			}
			break;

		default:
			mode = MODE_SCROLL;
			break;
		}
		return true;
	}

	/**
	 * Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes into the given PointF instead of allocating a new one on each event.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
