/*
 * An image button that draws a white arc stroke over its normal drawing. The arc starts at the top
 * and sweeps clockwise by the progress value. Subclasses change the arc's length by overriding
 * getSweep.
 */
package com.drabenex.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A button that draws the transfer progress as an arc; progress is in degrees, 0 to 360. Tapping
 * it cancels the transfer.
 */
public class CircularProgressBarButton extends BaseImageButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;

    public CircularProgressBarButton(Context context) {
        super(context);
        init();
    }

    public CircularProgressBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6f);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void setProgress(int degrees) {
        // Clamped to 0..360, e.g. 400 becomes 360 and -5 becomes 0; invalidate redraws the arc.
        mProgress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    protected Paint getArcPaint() {
        return mPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mPaint.getStrokeWidth();
        // Inset by the stroke width so the stroke, which is centred on the path, stays inside the
        // view's edges.
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is twelve o'clock; a positive sweep runs clockwise.
        canvas.drawArc(mBounds, -90, getSweep(), false, mPaint);
    }

    /**
     * The progress in degrees is the sweep angle as it is.
     */
    protected float getSweep() {
        return mProgress;
    }
}
