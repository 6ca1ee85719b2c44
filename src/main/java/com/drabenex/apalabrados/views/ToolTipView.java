/*
 * Tooltip box inflated from a layout, whose triangle image gets a filled, anti-aliased
 * DownTriangleShape background, plus a setter that positions that triangle by its bottom margin.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabenex.apalabrados.Device;
import com.drabenex.apalabrados.R;

public class ToolTipView extends LinearLayout {

	public ToolTipView(Context context) {
		super(context);
		
		View.inflate(context, R.layout.tooltip, this);
		
		ImageView triangle = (ImageView)findViewById(R.id.img_triangle);
		
		Shape shape = new DownTriangleShape(context);
		ShapeDrawable d = new ShapeDrawable(shape) {
			{
				// Set color on the painter
				Paint p = getPaint();
				p.setColor(0xffeedc94);
				p.setStyle(Paint.Style.FILL);
				p.setAntiAlias(true);
			}
		};
		
		triangle.setBackgroundDrawable(d);
	}
	
	public ToolTipView setBotomPoint(int bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ViewGroup.LayoutParams) findViewById(R.id.img_triangle).getLayoutParams());
		// params copies the current layout parameters so only the bottom margin changes: the
		// display height minus the given position, for example 800 and 600 give 200.
		params.bottomMargin = Device.getDisplayHeight() - bottom;
		findViewById(R.id.img_triangle).setLayoutParams(params);
		
		return this;
	}

}
