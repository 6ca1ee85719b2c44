/*
 * Arranges children in row-major order on a grid of rows by columns equal cells and rounds each
 * child's background corners to a sixth of the cell width. Rows and columns come from the board
 * attributes (default 1) or the setters, which take effect on the next measure and layout pass.
 * overlap would push every cell down by that fraction of a cell height and add the same to the
 * measured height; it is set to 0 here. Measuring picks the square cell size, which is stored for
 * getSquareSize, and layout then places each child into its cell.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.CompatibilityHelper;
import com.drabenex.apalabrados.R;

public class BoardLayout extends RelativeLayout {
    protected int rows;
    protected int columns;
    protected float overlap;
    protected int squareSize;

    public BoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setDrawingCacheEnabled(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoardLayout);
        try {
            this.rows = a.getInt(2, 1);
            this.columns = a.getInt(0, 1);
            this.overlap = 0;
        } finally {
            a.recycle();
        }
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return this.columns;
    }

    public int getRows() {
        return this.rows;
    }

    /**
     * Positions are row-major. Example: with 15 columns, position 17 is row 1, column 2. Needs
     * columns greater than 0.
     */
    public int getRowForPosition(int pos) {
        return pos / this.columns;
    }

    public int getColForPosition(int pos) {
        return pos % this.columns;
    }

    public int getSquareSize() {
        return squareSize;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentLeft = l;
        int parentTop = t;
        int parentRight = r;
        int parentBottom = b;
        // l, t, r and b are in the parent's coordinates, so only their differences are used; child
        // positions are relative to this view.
        int squareW = (parentRight - parentLeft) / this.columns;
        int squareH = (parentBottom - parentTop) / this.rows;
        int overlapPx = (int) (squareH * this.overlap);

        int childCount = this.getChildCount();
        // Integer division happens before the float conversion, e.g. a 20 px cell gives a radius
        // of 3.0. The eight values are the x and y radii of the four corners.
        float cornersRadius = squareW / 6;
        float radii[] = new float[]{cornersRadius, cornersRadius, cornersRadius, cornersRadius, cornersRadius, cornersRadius, cornersRadius, cornersRadius};
        int i = 0;

        GradientDrawable radiusDrawable;
        LayerDrawable layerDrawable;
        Drawable baseLayer;

        // When there are more children than cells, the outer loop starts again at row 0. Example:
        // 230 children on 15x15 puts children 225 to 229 on top of the first five cells of row 0.
        while (i < childCount) {
            for (int row = 0; i < childCount && row < rows; row++) {
                for (int col = 0; i < childCount && col < columns; col++, i++) {
                    View child = this.getChildAt(i);

                    // Plain gradient backgrounds get the radii directly; for layer backgrounds
                    // only a gradient layer with id 0 is rounded, and any other background is left
                    // unchanged.
                    if(child.getBackground() instanceof GradientDrawable) {
                        radiusDrawable = (GradientDrawable) child.getBackground();
                        radiusDrawable.setCornerRadii(radii);
                        CompatibilityHelper.setBackground(child, radiusDrawable);
                    } else if(child.getBackground() instanceof LayerDrawable) {
                        layerDrawable = (LayerDrawable) child.getBackground();
                        baseLayer = layerDrawable.findDrawableByLayerId(0);

                        if(baseLayer instanceof GradientDrawable) {
                            radiusDrawable = (GradientDrawable) baseLayer;
                            radiusDrawable.setCornerRadii(radii);
                            layerDrawable.setDrawableByLayerId(0, radiusDrawable);
                            CompatibilityHelper.setBackground(child, layerDrawable);
                        }
                    }
                    // Cell bounds use separate width and height steps, so cells are not square
                    // when the laid-out size is not a whole grid.
                    child.layout(col * squareW, row * squareH + overlapPx, (col + 1) * squareW, (row + 1) * squareH + overlapPx);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int squareWidth = parentWidth / this.columns;
        int squareHeight = parentHeight / this.rows;

        // The smaller of the two per-cell sizes wins. Example: a 300x450 area with 15x15 cells
        // gives 20 against 30, so the cell is 20 and the grid is 300x300.
        if (squareWidth > squareHeight) {
            this.squareSize = parentHeight / this.rows;
        } else {
            this.squareSize = parentWidth / this.columns;
        }

        int childWidth = this.squareSize * this.columns;
        int childHeight = this.squareSize * this.rows + (int) (this.squareSize * this.overlap);

        parentWidth = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        parentHeight = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

        // Every child is measured with exact specs equal to the whole grid, not one cell; its
        // final bounds come from onLayout.
        int childCount = BoardLayout.this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            view.measure(parentWidth, parentHeight);
        }

        // Against these exact specs resolveSize returns the grid size itself, excluding padding.
        parentWidth = resolveSize(childWidth, parentWidth);
        parentHeight = resolveSize(childHeight, parentHeight);

        BoardLayout.this.setMeasuredDimension(parentWidth, parentHeight);
    }
}
