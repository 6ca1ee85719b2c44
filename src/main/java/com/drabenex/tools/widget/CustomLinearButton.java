/*
 * LinearLayout button with two styles chosen from XML attributes. One is a pseudo-3D mode that
 * moves padding while the view is pressed or selected; the other swaps a pair of background
 * drawables on touch. Setting a default background turns the 3D mode off, and the view can also
 * force itself square when measured. The one-argument constructor reads no attributes, so 3D stays
 * off and no backgrounds are set.
 */
package com.drabenex.tools.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.drabenex.tools.R;

@Deprecated
public class CustomLinearButton extends LinearLayout {
	/**
	 * 3dp in pixels, computed only when 3D mode is on during init; otherwise it stays zero.
	 */
	private int mPadding3D;
	private boolean mIs3D;

	protected Drawable mDafaultBackground;
	protected Drawable mPressedBackground;
	
	private boolean mSquare;

	public CustomLinearButton(Context context) {
		super(context);
	}

	public CustomLinearButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		// The attributes are read from the TextViewFont styleable.
		TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);

		// 3D mode defaults to on when the attribute is absent.
		mIs3D = attributeArray.getBoolean(R.styleable.TextViewFont_eterIs3d, true);
		mDafaultBackground = attributeArray.getDrawable(R.styleable.TextViewFont_eterBackgroundDefault);
		mPressedBackground = attributeArray.getDrawable(R.styleable.TextViewFont_eterBackgroundPressed);
		mSquare = attributeArray.getBoolean(R.styleable.TextViewFont_eterSquare, false);

		// A custom default background takes priority over the 3D mode.
		if (mDafaultBackground != null) {
			mIs3D = false;
			setBackgroundDrawable(mDafaultBackground);
		}

		if (mIs3D) {
			mPadding3D = dipsToPixels(3, getContext());
			setPadding(getPaddingLeft(), 0, getPaddingRight(), mPadding3D);
		}

		attributeArray.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// Both drawables are needed; if either is missing, touches leave the background alone. The
		// superclass result is returned unchanged either way.
		if (mPressedBackground != null && mDafaultBackground != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setBackgroundDrawable(mPressedBackground);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				setBackgroundDrawable(mDafaultBackground);
			}
		}
		return handled;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Pressed or selected moves the 3dp gap from the bottom to the top, so the contents drop
		// by that amount.
		if (mIs3D) {
			if (isPressed() || isSelected()) {
				setPadding(getPaddingLeft(), mPadding3D, getPaddingRight(), 0);
			} else {
				setPadding(getPaddingLeft(), 0, getPaddingRight(), mPadding3D);
			}
		}
	}

	public int dipsToPixels(int dips, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
	}

	/**
	 * This only sets the flag. Padding changes on the next drawable state change, and mPadding3D
	 * is still zero unless 3D mode was on during init.
	 */
	public void setIs3D(boolean is3D) {
		this.mIs3D = is3D;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// When the height is positive and smaller than the width, the height spec is used for both
		// sides; otherwise the width spec is. For example, 300 by 200 measures as 200 by 200,
		// while 300 by 0 uses 300.
		if (mSquare) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			if (width > height && height > 0)
				super.onMeasure(heightMeasureSpec, heightMeasureSpec);
			else
				super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
