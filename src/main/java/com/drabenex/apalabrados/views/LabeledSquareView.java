/*
 * Draws an optional text label over whatever the square base view draws, centered horizontally;
 * the label comes from the first LabeledSquareView styleable attribute. onSizeChanged sets the
 * text size from the width, and onDraw places the baseline using that size.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.drabenex.apalabrados.R;

public class LabeledSquareView extends SquareBaseView {

	private Paint pLabel;

	private int labelSize;
	private String label;

	public LabeledSquareView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initializePaint();

		// Attribute index 0 is the label. The TypedArray is recycled in finally even if reading it
		// throws.
		TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.LabeledSquareView);
		try {
			label = values.getString(0);
		} finally {
			values.recycle();
		}
	}

	private void initializePaint() {
		pLabel = new Paint();
		pLabel.setAntiAlias(true);
		pLabel.setColor(Color.WHITE);
		pLabel.setTextAlign(Paint.Align.CENTER);
		pLabel.setTypeface(Typeface.MONOSPACE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (label != null) {

			int w = getWidth();
			int h = getHeight();

			int deltaH = h - labelSize;

			int xCenter = w / 2;
			// The baseline sits two thirds of the spare height above the bottom. For example,
			// w=100 and h=100 give labelSize 55 and deltaH 45, so the baseline is at 100-30=70.
			int yPosition = h - 2 * deltaH / 3;

			canvas.drawText(label, xCenter, yPosition, pLabel);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Text size is 55% of the width, truncated. Until the first size change, labelSize is 0.
		labelSize = (int) (w * 0.55);

		pLabel.setTextSize(labelSize);

		super.onSizeChanged(w, h, oldw, oldh);
	}

}
