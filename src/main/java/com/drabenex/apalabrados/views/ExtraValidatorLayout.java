/*
 * Lays out validation overlays on a 15-by-15 board grid. Word outlines span their start-to-end
 * cells, point stars sit on a cell corner, and any other child gets the layout's own bounds. After
 * each layout pass, and then every 50 ms while it has children, a handler invalidates the layout
 * so the pulsing outlines keep redrawing. The loop stops when no children remain or the view is
 * detached. Points views are cleared before a new one is added, and word outlines can be removed
 * by their word text.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.R;

import java.util.ArrayList;

public class ExtraValidatorLayout extends RelativeLayout {


    /**
     * Milliseconds between redraws of the pulsing outlines.
     */
    private int delay = 50;
    private Handler mHandler;

    /**
     * Each run invalidates the layout and then schedules the next run, forming a loop that
     * continues only while children exist.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            scheduleUpdate();
        }
    };
    private int tileSize;

    public int getTileSize() {
        return tileSize;
    }

    public ExtraValidatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
    }

    private void scheduleUpdate() {
        // Removing any pending run first keeps at most one run queued, even when onLayout and the
        // loop both schedule.
        mHandler.removeCallbacks(mRunnable);
        if (getChildCount() > 0) {
            mHandler.postDelayed(mRunnable, delay);
        }
    }


    @Override
    public void addChildrenForAccessibility(ArrayList<View> childrenForAccessibility) {
        // Suppress accessibility.
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The board is 15 tiles wide.
        tileSize = (r - l) / 15;
        int count = getChildCount();

        int pointsViewSize = 2 * tileSize / 3;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof ExtraValidatorWordView) {
                ExtraValidatorWordView wordValidation = (ExtraValidatorWordView) child;

                // The outline covers the cells from start to end inclusive, extended by 20 px on
                // each side to leave room for the blurred border. For example, with 30 px cells, a
                // word in row 7 from column 3 to column 6 gets left 70, top 190, right 230 and
                // bottom 260.
                child.layout(tileSize * wordValidation.getStartColumn() - 20, tileSize * wordValidation.getStartRow() - 20, tileSize * (wordValidation.getEndColumn() + 1) + 20, tileSize * (wordValidation.getEndRow() + 1) + 20);

            } else if (child instanceof ExtraValidatorPointsView) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // The star is two thirds of a cell wide and is centered a quarter of its size up
                // and left of the lower-right corner of cell (row, col). For example, with 30 px
                // cells, cell (7, 6) has its corner at (210, 240) and the star spans 195..215 by
                // 225..245.
                int childLeft = (lp.col + 1) * tileSize;
                int childTop = (lp.row + 1) * tileSize;


                child.layout(childLeft - 3 * pointsViewSize / 4,
                        childTop - 3 * pointsViewSize / 4,
                        childLeft + pointsViewSize / 4,
                        childTop + pointsViewSize / 4);
            } else {
                child.layout(l, t, r, b);
            }

        }
        scheduleUpdate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The children should be a square with size available.
        int tileSize;
        // Uses the smaller side and rounds it down to a multiple of 15. For example, 1000 by 800
        // gives 800, then 53 px cells, then 795.
        if (widthSize > heightSize) {
            tileSize = heightSize;
        } else {
            tileSize = widthSize;
        }

        tileSize = tileSize / 15;
        tileSize = tileSize * 15;

        // The height adds 12% of one cell below the square; 795 gives 795 + 0.12 × 53 = 801.36,
        // truncated to 801. resolveSize then applies the parent's constraints.
        setMeasuredDimension(resolveSize(tileSize, widthMeasureSpec), resolveSize((int) (tileSize + 0.12f * (tileSize / 15)), heightMeasureSpec));
    }

    /**
     * Clears earlier points views before adding this one, so a new score star replaces the
     * previous one.
     */
    public void addPointsView(View view, ViewGroup.LayoutParams params) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof ExtraValidatorPointsView) {
                removeView(v);
            }
        }


        super.addView(view, params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass the check. Others are converted by
        // generateLayoutParams(ViewGroup.LayoutParams), which keeps width and height but leaves
        // row and col at 0.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    public void clean() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    /**
     * Holds the board cell used to place a points view in onLayout.
     */
    public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
        public int row;
        public int col;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a =
                    c.obtainStyledAttributes(attrs, R.styleable.BoardTilesLayout_LayoutParams);
            try {
                // Reads the BoardTilesLayout child attributes: index 1 gives the row and index 0
                // the column, each defaulting to 0.
                row = a.getInt(1, 0);
                col = a.getInt(0, 0);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public void removeView(String word) {
        if (getChildCount() > 0) {

            // Walks backwards so that removing a child does not shift the indices still to be
            // visited. Every word view whose text matches is removed.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View v = getChildAt(i);
                if (v instanceof ExtraValidatorWordView) {
                    ExtraValidatorWordView validatorWordView = (ExtraValidatorWordView) v;
                    if (validatorWordView.getWord().getWord().equals(word)) {
                        super.removeView(v);
                    }
                }
            }

        }
    }
}
