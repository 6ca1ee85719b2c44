/*
 * A spinner variant of the progress button: it always draws a 90 degree arc and rotates the canvas
 * a bit more on every frame, so the arc seems to spin.
 */
package com.drabenex.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A progress button for transfers of unknown length: a quarter arc that keeps turning.
 */
public class EndlessCircularProgressBarButton extends CircularProgressBarButton {

    private int mStart;

    public EndlessCircularProgressBarButton(Context context) {
        super(context);
    }

    public EndlessCircularProgressBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Rotating about the centre moves the fixed arc that the parent draws from twelve o'clock.
        canvas.rotate(mStart, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
        // 8 degrees per frame, so 45 frames make one full turn; the modulo keeps the angle within
        // 0..359.
        mStart = (mStart + 8) % 360;
        // The next frame is requested only while visible, so the spin stops when hidden and goes
        // on from its last angle at the next draw.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected float getSweep() {
        return 90;
    }
}
