/*
 * Fills a downward-pointing triangle whose top edge spans the full width and whose apex sits at
 * the middle of the bottom edge, optionally stroking the two slanted sides.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.RectShape;

import com.drabenex.utils.Utils;

public class DownTriangleShape extends RectShape {
	private boolean bottomBorder;
	private Context mContext;

	public DownTriangleShape(Context context) {
		super();
		mContext = context;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Uses the rect set on the shape by its owner.
		draw(canvas, paint, rect().width(), rect().height());
	}

	public void draw(Canvas canvas, Paint paint, float w, float h) {
		Path triangleShape = new Path();

		triangleShape.moveTo(0, 0);
		// Truncated to whole pixels, so a 9 px wide shape puts the apex at x 4.
		float half = (int)(w/2.0f);
		triangleShape.lineTo(half, h);
		triangleShape.lineTo(w, 0);
		triangleShape.lineTo(0, 0);
		triangleShape.close();

		canvas.drawPath(triangleShape, paint);
		
		// When set, strokes both slanted edges 1 dp wide in translucent black over the fill.
		if (bottomBorder) {
			Paint borderPaint = new Paint();
			borderPaint.setColor(0xb2000000);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(Utils.dipsToPixels(mContext, 1));
			borderPaint.setAntiAlias(true);

			canvas.drawLine(half, h, 0, 0, borderPaint);
			canvas.drawLine(half, h, w, 0, borderPaint);
		}
	}
}
