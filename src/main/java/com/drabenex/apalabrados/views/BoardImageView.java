/*
 * Sizes an image view to the largest whole grid of equal square cells, with rows and columns taken
 * from the board attributes and defaulting to 1, that fits inside the space left after padding.
 * The chosen cell size is stored during measuring and exposed through getSquareSize.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drabenex.apalabrados.R;

public class BoardImageView extends ImageView {
    protected int rows;
    protected int columns;
    protected int squareSize;

    public BoardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setDrawingCacheEnabled(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoardLayout);
        try {
            this.rows = a.getInt(2, 1);
            this.columns = a.getInt(0, 1);
        } finally {
            a.recycle();
        }
    }

    public int getSquareSize() {
        return squareSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // Aspect ratios are compared by cross-multiplying in long so large sizes cannot overflow
        // int. Example: a 300x600 area with 15x15 cells is not wider than the grid, so the cell is
        // 300/15 = 20 and the view measures 300x300.
        if ((long) parentWidth * this.rows > (long) parentHeight * this.columns) {
            this.squareSize = parentHeight / this.rows;
        } else {
            this.squareSize = parentWidth / this.columns;
        }

        int childWidth = this.squareSize * this.columns;
        int childHeight = this.squareSize * this.rows;

        // resolveSize against an EXACTLY spec of the same value returns that value, so the
        // measured size is the grid size whatever the incoming mode; padding is not added back.
        parentWidth = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        parentHeight = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

        parentWidth = resolveSize(childWidth, parentWidth);
        parentHeight = resolveSize(childHeight, parentHeight);

        BoardImageView.this.setMeasuredDimension(parentWidth, parentHeight);
    }
}
