package com.drabenex.apalabrados;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View and display calls that differ between platform versions, in one place.
 */
public class CompatibilityHelper {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static int getDisplayHeight(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeOnGlobalLayoutListener(listener);
    }

    /**
     * Draws the view in software, for drawing that hardware layers do not support.
     */
    public static void disableHardwareAcceleration(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
