/*
 * An ImageView that measures itself as a square, with a side equal to the smaller of the width and
 * height it is offered.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareBaseView extends ImageView {

    public SquareBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareBaseView(Context context) {
        super(context);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Example: offered 300 by 200, the view measures 200 by 200, and each side still passes
        // through resolveSize so its spec's mode can cap it.
        if (mMeasuredWidth > mMeasuredHeight)
            setMeasuredDimension(resolveSize(mMeasuredHeight, widthMeasureSpec),
                    resolveSize(mMeasuredHeight, heightMeasureSpec));
        else
            setMeasuredDimension(resolveSize(mMeasuredWidth, widthMeasureSpec),
                    resolveSize(mMeasuredWidth, heightMeasureSpec));
    }
}
