/*
 * ImageView that paints itself once with a radial alpha mask in mColor. Pixels inside an inner
 * circle get mCenterAlfa, and alpha rises quadratically to mBorderAlfa at the edge of the largest
 * centered circle, staying at that value in the corners. The bitmap is built on the first draw
 * after measuring and set as the image, and the superclass then draws it. Later draws reuse it, so
 * changes to size or fields do not repaint the mask.
 */
package com.drabenex.tools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HollowView extends ImageView {

    /**
     * Colour used for every pixel; the alpha is overwritten per pixel, so only the RGB part
     * matters.
     */
    int mColor = 0;
    /**
     * Fraction of the largest radius that keeps the centre alpha.
     */
    float mSolidRadius = 0.85F;
    int mCenterAlfa = 0;
    int mBorderAlfa = 146;
    private Bitmap mBitmap;

    public HollowView(Context context) {
        super(context);
    }

    public HollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double w = getMeasuredWidth();
        double h = getMeasuredHeight();
        // Drawing is skipped until the view is measured, since a zero-sized bitmap cannot be
        // created.
        if (w != 0 && h != 0)
            drawLight(w, h);

        super.onDraw(canvas);
    }


    private void drawLight(double w, double h) {
        if (mBitmap != null)
            return;

        // Sizes are truncated to int.
        mBitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
        Canvas buffer = new Canvas(mBitmap);
        // The bitmap is set before its pixels are filled; the image shows this same bitmap, which
        // the loop below fills.
        setImageBitmap(mBitmap);

        Paint pointPaint = new Paint();
        pointPaint.setColor(mColor);

        double maxRadius;
        if (h < w) {
            maxRadius = h / 2.0;
        } else {
            maxRadius = w / 2.0;
        }

        // For a 200 by 100 view, maxRadius is 50, full centre alpha holds within 42.5, and alpha
        // varies across the outer 7.5 px.
        double fullLightRadius = maxRadius * mSolidRadius;
        double alphaVariationRadiusRange = maxRadius - fullLightRadius;

        // With the defaults this is 146 - 0 = 146.
        int alphaVariationRange = this.mBorderAlfa - this.mCenterAlfa;

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {

                int alfa;
                double distance = Math.sqrt(Math.pow(w / 2 - x, 2) + Math.pow(h / 2 - y, 2));
                // Distances are clamped, so pixels outside the circle get exactly the border
                // alpha.
                if (distance < maxRadius)  {
                	// distance is lower than maxRadius;
                } else {
                    distance = maxRadius;
                }

                if (distance < fullLightRadius) {
                	// is light center
                    alfa = this.mCenterAlfa;
                } else {
                    // Continuing the example, a pixel at distance 46.25 gives (46.25 - 42.5) / 7.5
                    // = 0.5, which squares to 0.25, so alpha is 0 + 0.25 * 146 = 36 after
                    // truncation.
                    double distanceAboveFullAlpha = (distance - fullLightRadius) / alphaVariationRadiusRange;
                    // apply quadratic interpolation
                    distanceAboveFullAlpha = Math.pow(distanceAboveFullAlpha, 2);
                    // get the relative amount of alpha range
                    alfa = (int) (this.mCenterAlfa + distanceAboveFullAlpha * alphaVariationRange);
                }

                pointPaint.setAlpha(alfa);
                // Each pixel takes one drawPoint call, w times h calls in all, but only on the
                // first draw.
                buffer.drawPoint(x, y, pointPaint);
            }
        }

    }
}
