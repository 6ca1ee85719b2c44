/*
 * RelativeLayout that clips its children to a rounded rectangle and can draw an outer border and
 * an inner border. Each draw renders the children into an offscreen bitmap taken from the shared,
 * size-keyed cache, then fills a round rectangle through a bitmap shader of that image and strokes
 * the borders on top. The corner radius is either a fixed dimension or a percentage of the shorter
 * side, computed while drawing. Every constructor puts the view on a software layer.
 */
package com.drabenex.tools.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabenex.tools.R;
import com.drabenex.tools.utils.RoundedViewCache;

public class RoundedRelativeLayout extends RelativeLayout {

    /**
     * The underlying map is static, so all views of the same size reuse one bitmap and canvas.
     */
    private RoundedViewCache roundedViewCache;
    private float radius;
    /**
     * Percent of the shorter side; zero means no percentage radius.
     */
    private float radiusPercentage;
    /**
     * Marks the radius as derived from the percentage, so it is recomputed on every draw and
     * follows size changes.
     */
    private boolean radiusFromPercentage;
    private float borderWidth;
    private int borderColor;
    private float interiorBorderWidth;
    private int interiorBorderColor;

    private RectF rect;

    public RoundedRelativeLayout(Context context) {
        super(context);
        radius = 0;
        radiusPercentage = 0;
        borderWidth = 0;
        borderColor = 0x00000000;
        interiorBorderWidth = 0;
        interiorBorderColor = 0x00000000;
        rect = new RectF();
        init(null);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 0;
        radiusPercentage = 0;
        borderWidth = 0;
        borderColor = 0x00000000;
        interiorBorderWidth = 0;
        interiorBorderColor = 0x00000000;
        rect = new RectF();
        init(attrs);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 0;
        radiusPercentage = 0;
        borderWidth = 0;
        borderColor = 0x00000000;
        interiorBorderWidth = 0;
        interiorBorderColor = 0x00000000;
        rect = new RectF();
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedView);
            // Each attribute falls back to the value set by the constructor.
            radius = a.getDimension(R.styleable.RoundedView_eterCornerRadius, radius);
            radiusPercentage = a.getFloat(R.styleable.RoundedView_eterCornerRadiusPercentage, radiusPercentage);
            borderWidth = a.getDimension(R.styleable.RoundedView_eterStrokeWidth, borderWidth);
            borderColor = a.getColor(R.styleable.RoundedView_eterStrokeColor, borderColor);
            interiorBorderWidth = a.getDimension(R.styleable.RoundedView_eterInteriorBorderWidth, interiorBorderWidth);
            interiorBorderColor = a.getColor(R.styleable.RoundedView_eterInteriorBorderColor, interiorBorderColor);
            a.recycle();
        }

        disableHardwareAcceleration();
        roundedViewCache = new RoundedViewCache();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Clearing the flag keeps this radius in dispatchDraw, unless it is 0, in which case a
        // nonzero percentage takes over again.
        this.radiusFromPercentage = false;
    }

    public void setRadiusPercentage(float radiusPercentage) {
        // Zeroing the radius lets the next draw derive it from the percentage. No redraw is
        // requested here.
        this.radius = 0;
        this.radiusPercentage = radiusPercentage;
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setInteriorBorderWidth(float width) {
        this.interiorBorderWidth = width;
    }

    public void setInteriorBorderColor(int color) {
        this.interiorBorderColor = color;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
    	// the clip save need the same count o restore calls performed.
        int save = canvas.save();
        int width = this.getWidth();
        int height = this.getHeight();

        // Until the view has a positive size, nothing is drawn, children included.
        if (width <= 0 || height <= 0) {
            canvas.restoreToCount(save);
            return;
        }

        // calc and set the final radius calculation if we have a radius percentage request
        if (radiusPercentage != 0 && (radius == 0 || radiusFromPercentage)) {
            // For example, 300 by 200 at 10 percent gives 200 * 10 / 100 = 20 px.
            radius = Math.min(width, height) * radiusPercentage / 100;
            radiusFromPercentage = true;
        }

        // Set the rectangle size based on layout size and reduced in border size
        // to don't cut the border width among the layout limits.
        if (borderWidth > 0) {
            // Strokes are centred on their path, so the rectangle is inset by half the border. For
            // example, a 400 px wide view with a 4 px border spans 2 to 398 horizontally.
            rect.set(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2);
        } else {
            rect.set(0, 0, width, height);
        }

        // Draw the layout contents in an offscreen canvas.
        // We use the cache for preserving a bitmap to avoid garbage collection.
        Pair<Bitmap, Canvas> canvasCache = getCachedCanvas(width, height);
        // The cached bitmap may still hold the last frame of this view or of another view the same
        // size, so it is cleared first.
        canvasCache.first.eraseColor(0x00000000);

        // Draw the layout's contents over the offscreen surface.
        super.dispatchDraw(canvasCache.second);

        // Shade with the offscreen bitmap holding this view's contents.
        BitmapShader shader = new BitmapShader(canvasCache.first, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Prepare the paint with the bitmap shader.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The bitmap matches the view's size and the shader is not moved, so pixels map one to one
        // onto the view.
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);

        // Draw an anti aliased round rectangle with the proper border and corner radius
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Draw borders over the view surface.
        if (borderWidth > 0.0f) {
            // outside border
            drawBorder(canvas, borderWidth, borderColor, borderWidth / 2F, width, height);
            // interior border
            if (interiorBorderWidth > 0.0f) {
                // Drawn only when the outer border exists. It is placed so its inner edge meets
                // the outer border's inner edge: for example, border 4 and interior 2 give offset
                // 3, covering 2 to 4 over the inner half of the outer stroke.
                drawBorder(canvas, interiorBorderWidth, interiorBorderColor, borderWidth - interiorBorderWidth / 2, width, height);
            }
        }

        canvas.restoreToCount(save);
    }

    private void drawBorder(Canvas canvas, float borderWidth, int borderColor, float offset, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Corners use the same radius as the content shape; a new rectangle and paint are
        // allocated on every call.
        canvas.drawRoundRect(new RectF(offset, offset, width - offset, height - offset), radius, radius, paint);
    }

    private Pair<Bitmap, Canvas> getCachedCanvas(int width, int height) {
        // The key holds the size only, such as "300,200", so every view of that size shares one
        // entry.
        String canvasCacheKey = width + "," + height;
        Pair<Bitmap, Canvas> canvasCache = roundedViewCache.get(canvasCacheKey);
        if (canvasCache == null) {
            Bitmap offscreenBitmap;
            Canvas offscreeCanvas;

            try {
                offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                offscreeCanvas = new Canvas(offscreenBitmap);
            } catch (OutOfMemoryError e) {
                roundedViewCache.cleanCache();
                offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                offscreeCanvas = new Canvas(offscreenBitmap);
            }

            canvasCache = new Pair<Bitmap, Canvas>(offscreenBitmap, offscreeCanvas);
            // The put may clear the cache first when it is over its limit, recycling the bitmaps
            // of other sizes.
            roundedViewCache.put(canvasCacheKey, canvasCache);

        }
        return canvasCache;
    }

    /**
     * Renders this view on a software layer.
     */
    public void disableHardwareAcceleration() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
