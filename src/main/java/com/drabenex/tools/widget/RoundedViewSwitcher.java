/*
 * ViewSwitcher that draws its children clipped to a rounded rectangle, with an optional stroked
 * border. The corner radius, radius percentage, border width and border colour come from the
 * RoundedView styleable attributes. On each dispatchDraw the children are rendered into an
 * off-screen bitmap, kept per width and height in a RoundedViewCache. That bitmap is then painted
 * through a shader into a round rect on the real canvas. The layer type is set to software during
 * init.
 */
package com.drabenex.tools.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ViewSwitcher;

import com.drabenex.tools.R;
import com.drabenex.tools.utils.RoundedViewCache;

public class RoundedViewSwitcher extends ViewSwitcher {

	private float radius = 0;
	private float radiusPercentage = 0;
	/**
	 * Becomes true once radius has been computed from radiusPercentage, so later draws recompute
	 * it for the new size instead of keeping it as a fixed radius.
	 */
	private boolean radiusFromPercentage = false;
	private float borderWidth = 0;
	private int borderColor = 0;
	/**
	 * Reused on every draw so that no new rect is allocated for the fill.
	 */
	private RectF rect = new RectF();
	private RoundedViewCache roundedViewCache;

	public RoundedViewSwitcher(Context context) {
		super(context);
		init(null);
	}

	public RoundedViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedView);

			// getDimension returns pixels, so radius and borderWidth are already scaled for the
			// display density.
			this.radius = a.getDimension(R.styleable.RoundedView_eterCornerRadius, 0);
			this.radiusPercentage = a.getFloat(R.styleable.RoundedView_eterCornerRadiusPercentage, 0);
			this.borderWidth = a.getDimension(R.styleable.RoundedView_eterStrokeWidth, 0);
			this.borderColor = a.getColor(R.styleable.RoundedView_eterStrokeColor, 0);
			a.recycle();
		}
		disableHardwareAcceleration();

		roundedViewCache = new RoundedViewCache();
	}

	public float getRadiusPercentage() {
		return radiusPercentage;
	}

	public void setRadiusPercentage(float radiusPercentage) {
		// Clearing radius lets the next dispatchDraw derive it from the new percentage, even if a
		// fixed radius was set earlier.
		this.radius = 0;
		this.radiusPercentage = radiusPercentage;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Saved here and restored at the end, so canvas state changes in this method don't leak to
		// later drawing.
		int saveCount = canvas.save();
		int width = getWidth();
		int height = getHeight();

		// The radius is derived from the shorter side on each draw, so it follows a resize. For
		// example, 200x300 at 25 gives 200 * 25 / 100 = 50 px.
		if (radiusPercentage != 0 && (radius == 0 || radiusFromPercentage)) {
			radius = Math.min(width, height) * radiusPercentage / 100;
			radiusFromPercentage = true;
		}

		// Insets the fill by half the border so a stroke centred on its edge stays inside the
		// view; for example, width 4 in a 100x100 view gives a rect from 2 to 98.
		if (borderWidth > 0) {
			rect.set(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2);
		} else {
			rect.set(0, 0, width, height);
		}

		Pair<Bitmap, Canvas> p = getCachedCanvas(width, height);
		// The bitmap is reused across frames, so it must be cleared or the previous frame's pixels
		// would show through.
		p.first.eraseColor(Color.TRANSPARENT);

		// Children are drawn into the off-screen canvas, not the real one; only the shader below
		// puts them on screen.
		super.dispatchDraw(p.second);

		// CLAMP repeats edge pixels if the round rect reaches past the bitmap.
		BitmapShader shader = new BitmapShader(p.first, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shader);

		canvas.drawRoundRect(rect, radius, radius, paint);

		if (borderWidth > 0) {
			Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			strokePaint.setStrokeWidth(borderWidth);
			strokePaint.setColor(borderColor);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeCap(Paint.Cap.ROUND);

			// The stroke uses the same half-width inset as the fill rect, so the border follows
			// the clipped edge.
			canvas.drawRoundRect(
					new RectF(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2),
					radius,
					radius,
					strokePaint
					);
		}

		canvas.restoreToCount(saveCount);
	}

	private Pair<Bitmap, Canvas> getCachedCanvas(int width, int height) {
		// Each distinct size gets its own key, so a view that changes size keeps one bitmap per
		// size it has had.
		String cacheKey = width + "," + height;

		Pair<Bitmap, Canvas> p = roundedViewCache.get(cacheKey);

		if (p == null) {
			Bitmap output;
			Canvas canvas;

			try {
				output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(output);
			} catch (OutOfMemoryError e) {
				roundedViewCache.cleanCache();
				output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(output);
			}

			p = new Pair<Bitmap, Canvas>(output, canvas);

			roundedViewCache.put(cacheKey, p);
		}

		return p;
	}

	@SuppressLint("NewApi")
	public void disableHardwareAcceleration() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}


}
