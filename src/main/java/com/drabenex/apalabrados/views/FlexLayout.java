/*
 * Displays one child scaled by a zoom factor between a minimum and a maximum, with the zoom state
 * kept in the aspect quotient. onMeasure measures the child against the layout's size times that
 * factor, and onLayout centres it or pins it to the top-left when it overflows. Panning is done by
 * scrolling this layout. The touch listener chosen at construction feeds pinch, drag and
 * double-tap gestures into zoomAt, setAspectQuotient and scrollTo. Each zoom change calls
 * requestLayout so that the new factor reaches onMeasure.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.R;
import com.drabenex.utils.Logger;

import java.util.ArrayList;

public class FlexLayout extends RelativeLayout {

	private float aq;

	private float maxAQ;

	private float minAQ;

	/**
	 * Set once per class load by initCompatibility and read by every constructor to pick the touch
	 * listener.
	 */
	private static boolean _pinchEnabled;

	/**
	 * Static copy of the zoom range check, overwritten by each instance that is constructed, so
	 * isZoomEnabled reports the most recently built layout.
	 */
	private static boolean _zoomEnabled;

	private boolean zoomEnabled;

	static{
		initCompatibility();
	}

	public static boolean isZoomEnabled() {
		return _zoomEnabled;
	}

	private static void initCompatibility()
	{
		// Multi-touch is detected by reflection: the pinch listener is used only if MotionEvent
		// exposes getPointerCount.
		_pinchEnabled = false;
		try {
			MotionEvent.class.getMethod("getPointerCount");
			_pinchEnabled = true;
		} catch (NoSuchMethodException nsme) {
			_pinchEnabled = false;
		}
	}

	public FlexLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlexLayout);
		try {
			// Reads index 1 of the FlexLayout styleable as the minimum, defaulting to 1.0, and
			// index 0 as the maximum, defaulting to 2.0; recycle in the finally block returns the
			// TypedArray even if a read throws.
			minAQ = a.getFloat(1, 1.0f);
			maxAQ = a.getFloat(0, 2.0f);
		} finally {
			a.recycle();
		}
		// Zoom exists only when the range is non-empty, so equal bounds leave the layout fixed
		// with no touch listener at all.
		_zoomEnabled = maxAQ > minAQ;
		zoomEnabled = _zoomEnabled;

		// Starts fully zoomed out.
		aq = minAQ;

		if(_zoomEnabled){
			if(_pinchEnabled)
				this.setOnTouchListener(new OnPinchListener());
			else
				this.setOnTouchListener(new OnDoubleTapListener());
		}

	}

	@Override
	protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
		// Only this class's own LayoutParams type is accepted, and the generate methods below
		// convert anything else into it.
		return (p instanceof LayoutParams);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(final AttributeSet attrs) {
		return new LayoutParams(this.getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	public float getAspectQuotient() {
		return aq;
	}

	public float getMaxAQ() {
		return maxAQ;
	}

	public float getMinAQ() {
		return minAQ;
	}

	/**
	 * Left empty, so no children are reported to accessibility services.
	 */
	@Override
	public void addChildrenForAccessibility(final ArrayList<View> childrenForAccessibility) {
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		final int childCount = this.getChildCount();
		View currentChild;
		int x;
		int y;

		for (int i = 0; i < childCount; i++) {
			currentChild = getChildAt(i);

			// Centres a child that fits, for example (1080 - 800) / 2 = 140; a child wider than
			// the layout is placed at 0 so that its overflow is reached by scrolling rather than
			// cut off on both sides.
			x = (currentChild.getMeasuredWidth() > (r - l)) ? 0 : ((r - l) - currentChild.getMeasuredWidth()) / 2;
			y = (currentChild.getMeasuredHeight() > (b - t)) ? 0 : ((b - t) - currentChild.getMeasuredHeight()) / 2;
			currentChild.layout(x, y, x + currentChild.getMeasuredWidth(), y + currentChild.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Children may grow up to the available size times the factor, for example 480 * 2.0 = 960
		// wide at AT_MOST, which is what makes the child larger than the layout when zoomed in.
		final int width = MeasureSpec.makeMeasureSpec((int) (desiredWidth * aq), MeasureSpec.AT_MOST);
		final int height = MeasureSpec.makeMeasureSpec((int) (desiredHeight * aq), MeasureSpec.AT_MOST);

		int totalMeasuredWidth = 0;
		int totalMeasuredHeight = 0;
		final int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View currentChild = this.getChildAt(i);
			this.measureChild(currentChild, width, height);
			totalMeasuredWidth += currentChild.getMeasuredWidth();
			totalMeasuredHeight += currentChild.getMeasuredHeight();
		}

		// The sum of the child sizes is clamped by resolveSize to what the parent's specs allow.
		this.setMeasuredDimension(resolveSize(totalMeasuredWidth, widthMeasureSpec),
				resolveSize(totalMeasuredHeight, heightMeasureSpec));
	}

	public void setAspectQuotient(final float newAspectQuotient) {
		// Clamps into [minAQ, maxAQ]; with a range of 1 to 2, a request of 2.5 gives 2 and 0.4
		// gives 1.
		aq = Math.max(minAQ, Math.min(maxAQ, newAspectQuotient));
	}

	public void setMaxAQ(final float maxAQ) {
		this.maxAQ = maxAQ;
	}

	public void setMinAQ(final float minAQ) {
		this.minAQ = minAQ;
	}

	public void fullZoomCenterIn(final float x, final float y)
	{
		if(!zoomEnabled)
			return;
		final View child = this.getChildAt(0);
		// The ratio is taken before setAspectQuotient changes aq, because it must compare the
		// maximum with the current zoom.
		final float scaleFactor = getMaxAQ()/aq;
		// Scroll limit for the scaled child: a 1000 px child at factor 2 in a 500 px view allows
		// scrolling up to 1500.
		final int maxScrollX = Math.round((child.getWidth() * scaleFactor) - this.getWidth());
		final int maxScrollY = Math.round((child.getHeight() * scaleFactor) - this.getHeight());

		final int[] childLocation = {0,0};
		child.getLocationInWindow(childLocation);
		
		// Converts the window coordinates of the touch into coordinates inside the child.
		final float pX = x - childLocation[0];
		final float pY = y - childLocation[1];
		
		setAspectQuotient(getMaxAQ());
		// Puts the scaled touch point in the centre of the view, for example 300 * 2 - 250 = 350,
		// before the value is clamped to 0 and the limit above.
		final int newScrollX = Math.round(pX * scaleFactor - (this.getWidth()/2));
		final int newScrollY = Math.round(pY * scaleFactor - (this.getHeight()/2));

		this.scrollTo(Math.max(0, Math.min(maxScrollX, newScrollX)), Math.max(0, Math.min(maxScrollY, newScrollY)));
		
		this.requestLayout();
	}

	public void zoomAt (final float targetAQ, final float x, final float y)
	{
		if(!zoomEnabled)
			return;
		final View child = this.getChildAt(0);
		final float scaleFactor = targetAQ/aq;
		final int maxScrollX = Math.round((child.getWidth() * scaleFactor) - this.getWidth());
		final int maxScrollY = Math.round((child.getHeight() * scaleFactor) - this.getHeight());

		final int[] childLocation = {0,0};
		final int[] parentLocation = {0,0};
		child.getLocationInWindow(childLocation);
		this.getLocationInWindow(parentLocation);

		// Converts the window coordinate into a child-relative one and adds back this layout's own
		// window offset.
		final float pX = x - childLocation[0] + parentLocation[0];
		final float pY = y - childLocation[1] + parentLocation[1];

		setAspectQuotient(targetAQ);
		final int newScrollX = Math.round(pX * scaleFactor - (this.getWidth()/2));
		final int newScrollY = Math.round(pY * scaleFactor - (this.getHeight()/2));

		this.scrollTo(Math.max(0, Math.min(maxScrollX, newScrollX)), Math.max(0, Math.min(maxScrollY, newScrollY)));
		this.requestLayout();
	}

	public void fullZoomOut()
	{
		// Targets the minimum zoom with the focus at the origin, so the clamped scroll ends at 0,0
		// unless the scaled child is still larger than the view.
		this.zoomAt(this.getMinAQ(), 0,0);

	}

	public int getTopMargin() {
		// Half of the unused vertical space around the first child, matching the centring in
		// onLayout while the child fits; this value is negative when the child is taller.
		return (this.getBottom() - this.getTop() - getChildAt(0).getMeasuredHeight()) / 2;
	}

	public int getLeftMargin() {
		return (this.getRight() - this.getLeft() - getChildAt(0).getMeasuredWidth()) / 2; 
	}

	public Bitmap getBoardBitmap(){
		// Drops any cached bitmap so that buildDrawingCache renders the current content; the
		// returned bitmap belongs to the view's drawing cache.
		this.destroyDrawingCache();
		System.gc();
		this.buildDrawingCache();
		return this.getDrawingCache();
	}

	private class OnDoubleTapListener implements View.OnTouchListener {

		/**
		 * Time of the last single tap; it is updated only when the tap was not a double tap.
		 */
		private long lastTap = 0l;

		private float x;

		private float y;

		public OnDoubleTapListener() {
		}

		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			int deltaX;
			int deltaY;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				y = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// A release within 300 ms of the previous recorded tap toggles between the maximum
				// and minimum zoom around the point where the finger went down.
				if (event.getEventTime() - lastTap < 300)
					FlexLayout.this.zoomAt(FlexLayout.this.getAspectQuotient() == FlexLayout.this.getMaxAQ() ? FlexLayout.this.getMinAQ()
							: FlexLayout.this.getMaxAQ(), x, y);
				else
					lastTap = event.getEventTime();
				break;
			case MotionEvent.ACTION_MOVE:
				// Drag distance since the previous event; the scroll moves opposite to the finger
				// and is clamped to the child's measured size minus the view's size.
				deltaX = (int) (x - event.getX());
				deltaY = (int) (y - event.getY());
				final int maxScrollX = FlexLayout.this.getChildAt(0).getMeasuredWidth() - v.getMeasuredWidth();
				final int maxScrollY = FlexLayout.this.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
				v.scrollTo(Math.max(0, Math.min(maxScrollX, v.getScrollX() + deltaX)),
						Math.max(0, Math.min(maxScrollY, v.getScrollY() + deltaY)));
				// Stores the current point so that each move adds only the new increment.
				x = event.getX();
				y = event.getY();
				break;
			}
			return true;
		}
	}

	private class OnPinchListener implements View.OnTouchListener {

		/**
		 * 0 means dragging with one finger and 1 means pinching with two.
		 */
		private int mode = 0;

		private PointF midPoint = new PointF();

		private float oldDist = 1f;
		
		private long lastTap;
		
		private float x;
		private float y;
		
		public OnPinchListener (){
		}
		
		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			int index;
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			int deltaX;
			int deltaY;

			float scale ;
			float aspectQuotient;
			int newScrollX;
			int newScrollY;
			float oX = event.getX();
			float oY = event.getY();
			
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				final View view = FlexLayout.this.getChildAt(0);
				final int parentWidth = FlexLayout.this.getMeasuredWidth();
				final int parentHeight = FlexLayout.this.getMeasuredHeight();

				int childWidth = view.getMeasuredWidth();
				int childHeigth = view.getMeasuredHeight();
				
				if (mode == 0)
				{
					// New scroll equals the current scroll plus the previous finger position minus
					// the current one, so the content follows the finger.
					deltaX = (int) ((FlexLayout.this.getScrollX() + x) - oX);
					deltaY = (int) ((FlexLayout.this.getScrollY() + y) - oY);

					final int maxScrollX = childWidth - parentWidth;
					final int maxScrollY = childHeigth - parentHeight;

					v.scrollTo(Math.max(0, Math.min(maxScrollX, deltaX)), Math.max(0, Math.min(maxScrollY, deltaY)));
				} else if (mode == 1) {

					float newSpacing = spacing(event);

					// Spacing changes of 9 px or less are ignored, and oldDist is kept, so small
					// movements add up until they pass the threshold.
					if (Math.abs(newSpacing - oldDist) > 9f)
					{					
						scale = newSpacing / oldDist;
						aspectQuotient = FlexLayout.this.getAspectQuotient() * scale;

						// A scale that would reach or cross either bound is not applied at all, so
						// the exact limits are not reached by pinching.
						if(FlexLayout.this.getMinAQ() < aspectQuotient && FlexLayout.this.getMaxAQ() > aspectQuotient)
						{
							final int maxScrollX = Math.round(view.getMeasuredWidth() * scale - parentWidth);
							final int maxScrollY = Math.round(view.getMeasuredHeight() * scale - parentHeight);

							// Keeps the pinch midpoint fixed on screen: with scroll 100, midpoint
							// 200 and scale 1.5, the new scroll is 300 * 1.5 - 200 = 250.
							newScrollX = Math.round((FlexLayout.this.getScrollX() + midPoint.x) * scale - midPoint.x);
							newScrollY = Math.round((FlexLayout.this.getScrollY() + midPoint.y) * scale - midPoint.y);

							FlexLayout.this.scrollTo(Math.max(0, Math.min(maxScrollX, newScrollX)),
									Math.max(0, Math.min(maxScrollY, newScrollY)));

							FlexLayout.this.setAspectQuotient(aspectQuotient);

							FlexLayout.this.requestLayout();
						}
						oldDist = newSpacing;
					}
				}
				// The last point is updated in both modes, so a drag that follows a pinch
				// continues without a jump.
				x = oX;
				y = oY;

				break;
			case MotionEvent.ACTION_UP: 
				 
				if (event.getEventTime() - lastTap < 300) {
					// Double tap toggles between min and max zoom around the last touch point
					final float targetAQ = Math.round(FlexLayout.this.getAspectQuotient()) == FlexLayout.this.getMaxAQ()
							? FlexLayout.this.getMinAQ() : FlexLayout.this.getMaxAQ();
					scale = targetAQ / FlexLayout.this.getAspectQuotient();
					final int[] location = {0,0};
					FlexLayout.this.getLocationInWindow(location);
					// Scales the last touch point, offset by the current scroll, to the target
					// zoom and passes the result to zoomAt as its focus coordinates.
					newScrollX = Math.round((FlexLayout.this.getScrollX() + x) * scale - x - FlexLayout.this.getScrollX());
					newScrollY = Math.round((FlexLayout.this.getScrollY() + y) * scale - y - FlexLayout.this.getScrollY());
					FlexLayout.this.zoomAt(targetAQ, newScrollX, newScrollY);
				} else
					lastTap = event.getEventTime();
				break;
			case MotionEvent.ACTION_DOWN:
				x = oX;
				y = oY;
				
				break;
			case MotionEvent.ACTION_POINTER_UP:
				
				// Lifting a finger ends the pinch; the coordinates are moved to the other of
				// pointers 0 and 1 so that dragging resumes from the finger still down.
				mode = 0;
				if (event.getPointerCount() >= 2){
					index = event.getActionIndex();
					
					x = event.getX(index == 1 ? 0 : 1);
					y = event.getY(index == 1 ? 0 : 1);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				Logger.i("FlexLayout", String.format("PointerDown"));
				if (event.getPointerCount() > 1) {
					oldDist = spacing(event);
					// Two fingers more than 10 px apart start a pinch around their midpoint, and
					// closer fingers keep dragging.
					if (oldDist > 10f) {
						midPoint(midPoint, event);
						mode = 1;
					} else {
						Logger.i("FlexLayout", String.format("PointerDown  Scroll"));
						mode = 0;
					}
				}
				break;
			default :
				// Any other action, such as a cancel, returns to drag mode.
				mode = 0;
				break;				
			}

			return true;
		}

		private float spacing(final MotionEvent event) {
			// Euclidean distance between pointers 0 and 1; points (0,0) and (30,40) give 50.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		private void midPoint(final PointF point, final MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}
	}
}
