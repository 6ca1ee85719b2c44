/*
 * An image view that draws its picture through one matrix. fitToView scales the picture to fit the
 * view and centres it. A pinch changes mScale between 1 and 4 around the fingers; a drag pans only
 * while the scale is above 1; a confirmed single tap goes to the tap listener. Each new image and
 * each size change at 1x refits the picture, and the parent is asked not to take touches while
 * zoomed.
 */
package com.drabenex.chat.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.drabenex.chat.ui.GalleryFragment;

/**
 * A gallery image that fits the screen, zooms with a pinch (1x to 4x), pans while zoomed and
 * passes single taps on to the gallery.
 */
public class ImageViewZoom extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * The zoom relative to the fitted size, kept between 1 and MAX_SCALE.
     */
    private float mScale = 1f;
    private GalleryFragment.ITapForwarding mTap;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ImageViewZoom(Context context) {
        super(context);
        init(context);
    }

    public ImageViewZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The scale is clamped before it is applied; for example, mScale 3.5 times a
                // factor of 1.5 gives 5.25, which is clamped to 4.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
                // The factor is recomputed from the clamped value (4 / 3.5 is about 1.14) so the
                // matrix grows by exactly as much as mScale.
                factor = newScale / mScale;
                mScale = newScale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Back at 1x the matrix is rebuilt from scratch, dropping any pan or focus offset,
                // so the image is centred again.
                if (mScale == 1f) {
                    fitToView();
                } else {
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTap != null) {
                    mTap.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the scroll is not handled and false is returned; when zoomed, the matrix
                // moves against the scroll distance so the image follows the finger.
                if (mScale > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mMatrix);
                    return true;
                }
                return false;
            }
        });
    }

    public void setTapListener(GalleryFragment.ITapForwarding tap) {
        mTap = tap;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable always starts unzoomed and fitted.
        mScale = 1f;
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize refits only at 1x, so a zoomed view keeps its matrix.
        if (mScale == 1f) {
            fitToView();
        }
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        // Nothing is done until there is a drawable, the view has been laid out and the drawable
        // has a positive size; a drawable with no intrinsic size returns -1.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The smaller ratio makes the whole image fit. For a 1080x1920 view and a 2000x1000 image,
        // fit is min(0.54, 1.92) = 0.54, so the image is drawn at 1080x540.
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        mMatrix.reset();
        mMatrix.postScale(fit, fit);
        // Centres the leftover space: in the example above x is 0 and y is (1920 - 540) / 2 = 690.
        mMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2f, (getHeight() - drawable.getIntrinsicHeight() * fit) / 2f);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a pan can both take part in the same
        // gesture.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, the pager must not take the drag away.
        getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        // Every event is consumed, including at 1x.
        return true;
    }
}
