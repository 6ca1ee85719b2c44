/*
 * A LinearLayout used as a button. It shifts its top and bottom padding when pressed or selected,
 * like the other 3D widgets, and it can also force a square measure. Both options come from XML
 * attributes. The base padding is captured at construction, and each drawable-state change
 * rebuilds the padding from it.
 */
package com.drabenex.tools.widgetv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drabenex.tools.R;

public class CustomLinearButton extends LinearLayout {
    private boolean mIs3D;
    private boolean mSquare;

    private int m3dHeightNormal;
    private int m3dHeightPressed;

    private final int mPaddingBottom;
    private final int mPaddingTop;

    /**
     * Without attributes, the 3D flag and the square flag both stay false.
     */
    public CustomLinearButton(Context context) {
        super(context);
        mPaddingBottom = getPaddingBottom();
        mPaddingTop    = getPaddingTop();
    }

    public CustomLinearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaddingBottom = getPaddingBottom();
        mPaddingTop    = getPaddingTop();
        init( context, attrs );
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.TextViewFont );

        mIs3D = a.getBoolean( R.styleable.TextViewFont_eterIs3d, true );
        mSquare = a.getBoolean( R.styleable.TextViewFont_eterSquare, false );

        m3dHeightNormal = a.getDimensionPixelSize(R.styleable.TextViewFont_eterHeight3dNormal, 0);
        m3dHeightPressed = a.getDimensionPixelSize(R.styleable.TextViewFont_eterHeight3dPressed, 0);

        a.recycle();
        setPadding3D();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setPadding3D();
    }

    /**
     * Se configuran los top and bottom padding dependiendo del estado de la vista
     */
    private void setPadding3D() {
        if (mIs3D) {
            if (isPressed() || isSelected()) {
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

    /**
     * This only changes the flag and does not recompute padding. Turning it off leaves whatever
     * offset was last applied, because setPadding3D then does nothing.
     */
    public void setIs3D(boolean value) {
        this.mIs3D = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSquare) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Use the smaller dimension for both sides
            if (width > height && height > 0) {
                widthMeasureSpec = heightMeasureSpec;
            }
            // The same spec is used for both dimensions. For 300 by 200, the 200 height spec is
            // used; for 200 by 300, the 200 width spec is kept. A height size of 0 falls back to
            // the width spec. Spec modes are not compared, only sizes.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
