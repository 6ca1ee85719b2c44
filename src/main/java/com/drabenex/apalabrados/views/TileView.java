/*
 * A square view that draws a game tile's letter and point value, its picture, or a star when the
 * tile is empty or blank, all in the current skin's colours. setTile stores the tile and calls
 * setCurrentSkinStyle. That picks the text colours and background drawable from the SkinManager's
 * current skin, depending on whether the tile was recently moved or can still move. Text sizes are
 * recomputed from the view width on measure and on size change. onDraw also recomputes them while
 * letterSize still holds the value 32.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;

import com.drabenex.apalabrados.Media;
import com.drabenex.apalabrados.SkinManager_;
import com.drabenex.apalabrados.datasource.dto.LetterDTO;
import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.model.Tile;

public class TileView extends SquareBaseView {

    /**
     * Sentinel size: onDraw recalculates the sizes whenever letterSize equals it, and setTile
     * restores it for single-character letters.
     */
    private static int LETTER_SIZE = 32;
    private int letterSize;
    private int pointsSize;

    private Paint pLetter;
    private Paint pPoint;
    private Tile tile;

    private Drawable drawable;

    public TileView(Context context) {
        super(context);
        initializePaint(context);
        letterSize = LETTER_SIZE;
        pointsSize = 8;
        setWillNotDraw(false);

        drawable = null;
    }

    /**
     * Unlike the one-argument constructor, this one leaves letterSize and pointsSize at 0 until a
     * measure or size change computes them.
     */
    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializePaint(context);
        setTile(null);
        drawable = null;
    }

    private void initializePaint(Context context) {
        pLetter = new Paint();
        pLetter.setAntiAlias(true);
        pLetter.setTypeface(Media.getDefaultTypeface());
        pLetter.setTextAlign(Paint.Align.LEFT);

        pPoint = new Paint();
        pPoint.setAntiAlias(true);
        pPoint.setTypeface(Media.getDefaultBoldTypeface());
        pPoint.setTextAlign(Paint.Align.CENTER);
    }

    public Tile getTile() {
        return tile;
    }

    private boolean isWiderLetter() {
        // A letter string longer than one character counts as wider and gets a smaller, condensed
        // text.
        return hasTile() && tile.getLetter().length() > 1;
    }

    private float getWPadding() {
        if (isWiderLetter()) {
            // The integer division runs before the float conversion, so a width of 100 gives 6 for
            // wide letters and 7 otherwise.
            return getWidth() / 15;
        } else {
            return getWidth() / 13;
        }
    }

    private float getHPadding() {
        if (isTallerLetter()) {

            return getHeight() / 5;
        } else {

            return getHeight() / 6;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        if (letterSize == LETTER_SIZE) {
            calculateNewSizes(width, height);
        }


        String strTile = tile != null ? tile.getLetter() : " ";
        // The letter is centred by its measured width, then shifted left and up by the paddings.
        // Example: at 100 by 100 with letterSize 72 and a text width of 40, x = 30 - 7 = 23 and y
        // = 100 - 14 - 16 = 70.
        float xPos = ((width - pLetter.measureText(strTile)) / 2) - getWPadding();
        float yPos = height - ((height - letterSize) / 2) - getHPadding();
        // A tile's picture takes priority over its letter and is drawn from the top-left corner at
        // 90 percent of the width.
        if (tile != null && tile.getDrawable() != null) {
            Drawable pictureDrawable = tile.getDrawable();
            int margin = width * 9 / 10;
            pictureDrawable.setBounds(0, 0, margin, margin);
            pictureDrawable.draw(canvas);
        } else if (tile != null && !tile.getLetter().equals(" ")) {
            canvas.drawText(tile.getLetter(), xPos, yPos, pLetter);
        } else {
            // Empty or blank tile: draw a star in the current skin's rack colour
            if (drawable == null) {
                // The star is built once per view, with the rack colour of the skin that is
                // current at that moment; later skin changes do not recolour it.
                drawable = new ShapeDrawable(new StarShape(5)) {{
                    Paint paint = getPaint();
                    paint.setColor(Color.parseColor(SkinManager_
                            .getInstance_(getContext()).getCurrentSkin().getLetterByType(LetterDTO.LETTER_TYPE.RACK).getHexaColor()));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                }};
            }


            // The star fills the middle half: for width 100 its bounds run from 25 to 75 on both
            // axes.
            int padding = width / 4;
            drawable.setBounds(padding, padding, padding * 3, padding * 3);
            drawable.draw(canvas);
        }
        if (tile != null) {
            // Wildcards and zero-point tiles show no value. For width 100, pointsSize is 28, so
            // the number is drawn at x = 100 - 20 = 80 and y = 28.
            if (!tile.isWildcard && tile.getPoints() > 0) {
                canvas.drawText(String.valueOf(tile.getPoints()),
                        width - ((5 * pointsSize) / 7), (5 * pointsSize) / 5,
                        pPoint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateNewSizes(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        calculateNewSizes(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Wider letters get a smaller ratio, giving them a lower letterSize than single letters.
     */
    private double getNewLetterRatio() {
        if (tile != null) {
            if (isWiderLetter())
                return 3.2;
            if (isTallerLetter())
                return 3.4;
        }
        return 3.6;
    }

    private void calculateNewSizes(int width, int height) {
        int w = width;
        // Example: width 100 gives letterSize (3.6 * 100) / 5 = 72, or 64 for a wider letter, and
        // pointsSize 28.
        letterSize = (int) ((getNewLetterRatio() * w) / 5.0);
        pointsSize = (int) (w / 3.5);
        pLetter.setTextSize(letterSize);
        pPoint.setTextSize(pointsSize);
    }

    private boolean isTallerLetter() {
        return false;
    }

    /**
     * Requires a non-null tile. Recently moved takes precedence over movable, every other tile
     * uses the played colour, and both paints always get the same colour.
     */
    public void setCurrentSkinStyle() {
        SkinDTO current = SkinManager_.getInstance_(getContext()).getCurrentSkin();

        if (tile.isRecentlyMoved()) {
            this.pLetter.setColor(Color.parseColor(current.getLetterByType(LetterDTO.LETTER_TYPE.LAST_PLAYED).getHexaColor()));
            this.pPoint.setColor(Color.parseColor(current.getLetterByType(LetterDTO.LETTER_TYPE.LAST_PLAYED).getHexaColor()));
        } else if (tile.isMoveable()) {
            this.pLetter.setColor(Color.parseColor(current.getLetterByType(LetterDTO.LETTER_TYPE.RACK).getHexaColor()));
            this.pPoint.setColor(Color.parseColor(current.getLetterByType(LetterDTO.LETTER_TYPE.RACK).getHexaColor()));
        } else {
            this.pLetter.setColor(Color.parseColor(current.getLetterByType(LetterDTO.LETTER_TYPE.PLAYED).getHexaColor()));
            this.pPoint.setColor(Color.parseColor(current.getLetterByType(LetterDTO.LETTER_TYPE.PLAYED).getHexaColor()));
        }


        int backgroundResId;
        if (tile.isMoveable()) {
            // Backgrounds are found by name from the skin code: tile_a_ for movable tiles and
            // tile_b_ otherwise. A missing resource gives id 0, and setBackgroundResource then
            // removes the background.
            backgroundResId = getContext().getResources().getIdentifier("tile_a_" + current.getSkinCode(), "drawable", getContext().getPackageName());
        } else {
            backgroundResId = getContext().getResources().getIdentifier("tile_b_" + current.getSkinCode(), "drawable", getContext().getPackageName());
        }
        setBackgroundResource(backgroundResId);
    }

    public void setTile(Tile tile) {
        this.tile = tile;
        if (this.tile != null) {
            setCurrentSkinStyle();
            // Wider letters switch to the bold typeface squeezed to 75 percent width. Setting
            // letterSize to 32 makes the next onDraw recompute the sizes, but 28 does not, so the
            // text size stays until the next measure or size change.
            if (isWiderLetter()) {
                letterSize = 28;
                pLetter.setTypeface(Media.getDefaultBoldTypeface());
                pLetter.setTextScaleX(0.75f);
            } else {
                letterSize = 32;
                pLetter.setTypeface(Media.getDefaultTypeface());
                pLetter.setTextScaleX(1.0f);
            }

        }

    }

    public boolean hasTile() {
        return tile != null;
    }
}
