/*
 * An image button that gives a raised 3D look by moving its top and bottom padding, using two
 * heights read from XML attributes. There is no on/off flag and the selected state is ignored:
 * only pressed counts. Padding is rebuilt from the base captured at construction on every
 * drawable-state change.
 */
package com.drabenex.tools.widgetv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.drabenex.tools.R;

public class CustomImageButton extends ImageButton {

    private int m3dHeightNormal;
    private int m3dHeightPressed;

    /**
     * These are the base paddings. Both branches of setPadding3d add offsets to these values,
     * never to the current padding.
     */
    private final int mPaddingBottom;
    private final int mPaddingTop;

    public CustomImageButton( Context context )
    {
        // Without attributes, both heights stay 0, so state changes just reapply the base padding.
        super( context );
        mPaddingBottom = getPaddingBottom();
        mPaddingTop    = getPaddingTop();
    }

    public CustomImageButton( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        mPaddingBottom = getPaddingBottom();
        mPaddingTop    = getPaddingTop();
        initialize( context, attrs );
    }

    public CustomImageButton( Context context, AttributeSet attrs, int style )
    {
        super( context, attrs, style );
        mPaddingBottom = getPaddingBottom();
        mPaddingTop    = getPaddingTop();
        initialize( context, attrs );
    }

    void initialize( Context context, AttributeSet attrs )
    {
        TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.TextViewFont );

        m3dHeightNormal = a.getDimensionPixelSize(R.styleable.TextViewFont_eterHeight3dNormal, 0);
        m3dHeightPressed = a.getDimensionPixelSize(R.styleable.TextViewFont_eterHeight3dPressed, 0);

        a.recycle();
        setPadding3d();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        setPadding3d();
    }

    /**
     * Se configuran los top and bottom padding dependiendo del estado de la vista
     */
    private void setPadding3d() {
        // Unlike the other 3D widgets, this uses left and right padding instead of start and end.
        if (isPressed()) {
            setPadding(
                    getPaddingLeft(),
                    mPaddingTop + m3dHeightNormal - m3dHeightPressed,
                    getPaddingRight(),
                    mPaddingBottom + m3dHeightPressed
            );
        } else {
            setPadding(
                    getPaddingLeft(),
                    mPaddingTop,
                    getPaddingRight(),
                    mPaddingBottom + m3dHeightNormal
            );
        }
    }
}
