/*
 * Measures an image view so that it keeps its drawable's aspect ratio, filling the full width or
 * the full height of the offered size, whichever is the tighter fit.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable drawable = getDrawable();

            // Without a drawable the view takes no space at all.
            if (drawable == null) {
                setMeasuredDimension(0, 0);
            } else {
                float intrinsicWidth = drawable.getIntrinsicWidth();
                float intrinsicHeight = drawable.getIntrinsicHeight();
                float ratio = intrinsicWidth / intrinsicHeight;

                float viewRatio = (float)MeasureSpec.getSize(widthMeasureSpec) / (float)MeasureSpec.getSize(heightMeasureSpec);

                // Example: a 200x100 drawable (ratio 2) in a 300x300 spec (ratio 1) is
                // width-bound, giving 300x150. A zero height spec also takes the width-bound
                // branch.
                if (MeasureSpec.getSize(heightMeasureSpec) == 0 || ratio >= viewRatio) {
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    setMeasuredDimension(width, (int) (width / ratio));
                } else {
                    int height = MeasureSpec.getSize(heightMeasureSpec);
                    setMeasuredDimension((int) (height * ratio), height);
                }
            }


        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
