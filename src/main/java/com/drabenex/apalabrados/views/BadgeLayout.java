/*
 * Lays out small badges on a board of 15 by 15 cells, sizing itself as a square from the smaller
 * offered dimension plus a sliver of extra height. Each child is placed by the row and col of its
 * own LayoutParams, read from XML attributes, and straddles the bottom-right corner of its cell.
 * Children are not measured here; their bounds come only from onLayout.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.R;

import java.util.ArrayList;

public class BadgeLayout extends RelativeLayout {

    public BadgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The side is the smaller dimension rounded down to a multiple of 15. Example: 320x480
        // gives 315, then extraPadding is 315/15 = 21 times 0.12, truncated to 2.
        int size = (parentWidth > parentHeight ? parentHeight : parentWidth) / 15 * 15;
        int extraPadding = (int)(size / 15 * 0.12f);

        // resolveSize caps these sizes at what an AT_MOST or EXACTLY spec allows.
        parentWidth = resolveSize(size, widthMeasureSpec);
        parentHeight = resolveSize(size + extraPadding, heightMeasureSpec);

        this.setMeasuredDimension(parentWidth, parentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = this.getChildCount();
        int parentLeft = 0;
        int parentRight = r - l;
        // Cell size comes from the laid-out width only, and each badge is two thirds of a cell.
        int squareSize = (parentRight - parentLeft) / 15;
        int size = (squareSize * 2) / 3;

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // (cx, cy) is the bottom-right corner of cell (col, row). The badge reaches three
            // quarters of its size up and left of that point and one quarter down and right.
            // Example: cell 21, badge 14, col 0: left = 21 - 10 = 11 and right = 21 + 3 = 24.
            int cx = squareSize * (lp.col+1);
            int cy = squareSize * (lp.row+1);
            int left = cx - size * 3/4;
            int top = cy - size * 3/4;
            int right = cx + size / 4;
            int bottom = cy + size / 4;

            child.layout(left, top, right, bottom);
        }
    }

    /**
     * Reports no children to accessibility services.
     */
    @Override
    public void addChildrenForAccessibility(ArrayList<View> outChildren) {

    }

    //region Layout Params

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass; other kinds go through the conversion below.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Conversion copies only width and height, so margins and rules are dropped and row and col
     * stay 0.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    static public class LayoutParams extends RelativeLayout.LayoutParams {
        public int row;
        public int col;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Index 1 of the styleable is read as the row and index 0 as the column, each
            // defaulting to 0; recycle runs in finally even if a read throws.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoardTilesLayout_LayoutParams);
            try {
                row = a.getInt(1, 0);
                col = a.getInt(0, 0);
            }finally {
                a.recycle();
            }
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

    }

    //endregion
}
