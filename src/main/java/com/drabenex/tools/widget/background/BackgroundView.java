/*
 * View whose background is built from three XML attributes: a base drawable, a pattern drawable
 * and a radial flag. When the flag is set and the base is a GradientDrawable, its gradient radius
 * is set from the display height. A BitmapDrawable pattern is set to tile in both directions. When
 * both drawables exist, the pattern is layered over the base. The one-argument constructor skips
 * init, so a view created that way gets no background from this class.
 */
package com.drabenex.tools.widget.background;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.drabenex.tools.R;

public class BackgroundView extends View {

	public BackgroundView(Context context) {
		super(context);
	}
	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attributeSet) {
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.BackgroundView);
		Drawable drawable = a.getDrawable(R.styleable.BackgroundView_eterBackgroundRes);
		Drawable pattern = a.getDrawable(R.styleable.BackgroundView_eterBackgroundPattern);
		boolean isRadial = a.getBoolean(R.styleable.BackgroundView_eterIsRadial, false);
		a.recycle();

		// Only GradientDrawable has a settable gradient radius, so other drawable types ignore the
		// radial flag.
		if(drawable != null && drawable instanceof GradientDrawable && isRadial){
			modifyGradientDrawable(context, (GradientDrawable) drawable);
		}

		if(pattern != null && pattern instanceof BitmapDrawable){
			((BitmapDrawable) pattern).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}

		// LayerDrawable draws its layers in array order, so the pattern is drawn on top of the
		// base drawable.
		if(drawable != null && pattern != null){
			Drawable[] layers = new Drawable[] {drawable, pattern};
			LayerDrawable layerDrawable = new LayerDrawable(layers);
			setBackgroundDrawable(layerDrawable);
		}else if(drawable != null){
			setBackgroundDrawable(drawable);
		}else if(pattern != null){
			setBackgroundDrawable(pattern);
		}
	}

	private void modifyGradientDrawable(Context context, GradientDrawable drawable) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		// The radius is 70% of the default display's height in pixels; for example, 1920 gives
		// (int) 1344.0 = 1344.
		drawable.setGradientRadius((int) (height * 0.7));
	}

}
