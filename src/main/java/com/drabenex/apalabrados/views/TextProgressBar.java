/*
 * ProgressBar that draws two text labels over the bar, one at the left margin and one
 * right-aligned, on a shared vertically centered baseline. Colour, size and bold come from
 * styleable XML attributes or from setters. The Paint is built in initialize from the fields, and
 * the setters also update it once it exists. Setters call postInvalidate and are synchronized
 * together with onDraw, so labels can be changed from other threads. Both labels start as "0", and
 * a null text becomes an empty string.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.drabenex.R;
import com.drabenex.apalabrados.Media;

public class TextProgressBar extends ProgressBar {

	private String textLeft = "0", textRight = "0";
	private Paint textPaint;
	private Rect boundsLeft, boundsRight;
	private int textColor = Color.WHITE;
	private float textSize = 15f;
	private int marginText = 10;
	private boolean boldText = false;

	public TextProgressBar(Context context) {
		super(context);
		initialize();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setAttrs runs before initialize, while textPaint is still null, so the setters only
		// store fields and initialize then builds the paint from them.
		setAttrs(attrs);
		initialize();
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttrs(attrs);
		initialize();
	}

	public void initialize() {
		textPaint = new Paint();
		boundsLeft = new Rect();
		boundsRight = new Rect();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setShadowLayer(1, 1, 1, Color.BLACK);
		textPaint.setTypeface(Media.getSubtitleTypeface());
		// This second shadow call replaces the one just above.
		textPaint.setShadowLayer(1, 1, 1, getResources().getColor(R.color.black));
		
		// The bold typeface overrides the regular one set above.
		if (boldText) {
			textPaint.setTypeface(Media.getSubtitleBoldTypeface());
		}
	}

	private void setAttrs(AttributeSet attrs) {

		if (attrs != null) {
			// Reads the styleable indices 0 = size, 1 = colour and 2 = bold, with defaults 15,
			// white and false.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextProgressBar, 0, 0);
			setTextColor(a.getColor(1, Color.WHITE));
			setTextSize(a.getDimension(0, 15));
			setBoldText(a.getBoolean(2, false));
			a.recycle();
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.getTextBounds(textLeft, 0, textLeft.length(), boundsLeft);
		textPaint.getTextBounds(textRight, 0, textRight.length(), boundsRight);
		// centerY of text bounds is negative above the baseline, e.g. height 40 and bounds −12..0
		// give y = 20 + 6 = 26, which centers the glyphs at 20.
		int y = getHeight() / 2 - boundsLeft.centerY();
		canvas.drawText(textLeft, marginText, y, textPaint);
		// Right-aligns by subtracting the text width and margin, e.g. 300 − 30 − 10 = 260.
		canvas.drawText(textRight, getWidth() - boundsRight.width() - marginText, y, textPaint);
	}

	public String getLeftText() {
		return textLeft;
	}

	public synchronized void setLeftText(String pText) {
		if (pText != null)
			this.textLeft = pText;
		else
			this.textLeft = "";
		// postInvalidate is used rather than invalidate so the call also works off the UI thread.
		postInvalidate();
	}

	public String getRightText() {
		return textRight;
	}

	public synchronized void setRightText(String pText) {
		if (pText != null)
			this.textRight = pText;
		else
			this.textRight = "";
		postInvalidate();
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * The field is stored and textPaint is updated once it exists; initialize builds it from these
	 * fields.
	 */
	public synchronized void setTextColor(int textColor) {
		this.textColor = textColor;
		if (textPaint != null)
			textPaint.setColor(textColor);
		postInvalidate();
	}

	public float getTextSize() {
		return textSize;
	}

	public synchronized void setTextSize(float textSize) {
		this.textSize = textSize;
		if (textPaint != null)
			textPaint.setTextSize(textSize);
		postInvalidate();
	}

	public synchronized void setBoldText(boolean boldText) {
		this.boldText = boldText;
		if (textPaint != null)
			textPaint.setTypeface(boldText ? Media.getSubtitleBoldTypeface() : Media.getSubtitleTypeface());
		postInvalidate();
	}
}
