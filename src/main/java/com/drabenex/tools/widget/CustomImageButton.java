/*
 * Image button that imitates a physical press by moving its padding. At rest it has 6dp of bottom
 * padding and no top padding; while pressed it has 3dp of top padding and no bottom padding, so
 * the image shifts down. Every constructor applies the resting padding, and drawable state changes
 * switch between the two.
 */
package com.drabenex.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

@Deprecated
public class CustomImageButton extends ImageButton {

    public CustomImageButton(Context context) {
        super(context);
        initialize();
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    void initialize() {
        // Left and right padding are kept, but top padding is forced to zero, so any top padding
        // set in XML is dropped.
        int paddingBottom = dipsToPixels(6, getContext());
        setPadding(getPaddingLeft(), 0, getPaddingRight(), paddingBottom);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int paddingTop = dipsToPixels(3, getContext());
        int paddingBottom = dipsToPixels(6, getContext());
        if (isPressed()) {
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), 0);
        } else {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), paddingBottom);
        }
    }

    public int dipsToPixels(int dips, Context context) {
        // The result is truncated toward zero. For example, 3dp at density 1.5 gives 4 (from 4.5),
        // and 6dp gives 9.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
        return pixels;
    }
}
