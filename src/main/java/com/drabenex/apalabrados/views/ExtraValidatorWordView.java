/*
 * Draws a pulsing rounded outline around one word on the board, colored by the word's validation
 * state: yellow while unchecked, green when valid and red when invalid. The word's origin and last
 * position give the start and end cells that ExtraValidatorLayout reads to place this view. Each
 * draw derives the border width and radius from the parent's width and the pulse brightness from
 * the clock, so the layout's repeated invalidation drives the animation. Only the constructor
 * taking a Word creates the paints, rectangles and colors; the attribute constructors do not.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.drabenex.apalabrados.CompatibilityHelper;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.model.Word;

public class ExtraValidatorWordView extends View {

    private BlurMaskFilter blurMaskFilter;

    private int startRow;
    private int startColumn;
    private int endRow;
    private int endColumn;

    private int yellowColorStart;
    private int yellowColorEnd;

    private int redColorStart;
    private int redColorEnd;

    private int greenColorStart;
    private int greenColorEnd;


    private Paint backBorderPaint;
    private Paint frontBorderPaint;

    /**
     * A blurred copy of the front stroke, drawn first as a soft glow behind the sharp borders.
     */
    private Paint frontBorderBlurPaint;


    private Rect validationRect;
    private RectF validationRectF;
    private Word word;

    public ExtraValidatorWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExtraValidatorWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtraValidatorWordView(Context context, Word word) {
        super(context);

        this.word = word;

        // A 3 dp blur radius, converted to pixels for the screen's density.
        float blurRadius = (float) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        backBorderPaint = new Paint();
        backBorderPaint.setAntiAlias(true);
        backBorderPaint.setAlpha(255);
        backBorderPaint.setStyle(Paint.Style.STROKE);
        backBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        backBorderPaint.setStrokeCap(Paint.Cap.ROUND);

        // Both copies share the back paint's antialiasing, stroke style, round joins and round
        // caps; their colors and alpha are set on every draw.
        frontBorderPaint = new Paint(backBorderPaint);

        frontBorderBlurPaint = new Paint(backBorderPaint);
        frontBorderBlurPaint.setMaskFilter(blurMaskFilter);

        validationRectF = new RectF();
        validationRect = new Rect();

        greenColorStart = getContext().getResources().getColor(R.color.green);
        greenColorEnd = getContext().getResources().getColor(R.color.dark_green);

        yellowColorStart = getContext().getResources().getColor(com.drabenex.chatxmpp.R.color.yellow);
        yellowColorEnd = getContext().getResources().getColor(R.color.dark_yellow);

        redColorStart = getContext().getResources().getColor(com.drabenex.gamescommon.R.color.red);
        redColorEnd = getContext().getResources().getColor(R.color.red_darker);

        createValidationInfo();

    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Kept in the view's own coordinates, from 0,0 to its width and height.
        validationRect.set(0, 0, right - left, bottom - top);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        CompatibilityHelper.disableHardwareAcceleration(this);
        int sizeFromParent = ((View) this.getParent()).getWidth();

        // Border sizes scale with the board's width. For example, a 450 px wide parent gives a 2
        // px border and a 4 px radius. Below 220 px the width would be 0, so it is raised to 1.
        int borderWidth = sizeFromParent / 220;
        int borderRadius = sizeFromParent / 100;
        borderWidth = borderWidth == 0 ? 1 : borderWidth;

        int alphaLight;
        int alphaDark;

        backBorderPaint.setStrokeWidth(borderWidth);
        frontBorderPaint.setStrokeWidth(borderWidth);
        frontBorderBlurPaint.setStrokeWidth(borderWidth);

        // Removes the 20 px margin that the layout added around the word's cells, so the outline
        // sits on the cell edges.
        validationRectF.set(validationRect.left + 20, validationRect.top + 20, validationRect.right - 20, validationRect.bottom - 20);


        if (word != null) {
            // A null result means the word has not been checked yet; testing for null first keeps
            // the next branch from unboxing a null value.
            if (word.isValid() == null) { // -> word not validated
                backBorderPaint.setColor(yellowColorEnd);

                alphaLight = getAlphaValue();
                frontBorderPaint.setColor(yellowColorStart);
                frontBorderPaint.setAlpha(alphaLight);

                alphaDark = getBlurAlphaValue();
                frontBorderBlurPaint.setColor(yellowColorStart);
                frontBorderBlurPaint.setAlpha(alphaDark);


            } else if (word.isValid()) {
                backBorderPaint.setColor(greenColorEnd);

                alphaLight = getAlphaValue();
                frontBorderPaint.setColor(greenColorStart);
                frontBorderPaint.setAlpha(alphaLight);

                alphaDark = getBlurAlphaValue();
                frontBorderBlurPaint.setColor(greenColorStart);
                frontBorderBlurPaint.setAlpha(alphaDark);

            } else {
                backBorderPaint.setColor(redColorEnd);

                alphaLight = getAlphaValue();
                frontBorderPaint.setColor(redColorStart);
                frontBorderPaint.setAlpha(alphaLight);

                alphaDark = getBlurAlphaValue();
                frontBorderBlurPaint.setColor(redColorStart);
                frontBorderBlurPaint.setAlpha(alphaDark);
            }

            // The blurred glow is drawn first, then the solid dark stroke, then the pulsing light
            // stroke on top, so the light color fades in and out over the dark one.
            canvas.drawRoundRect(validationRectF, borderRadius, borderRadius, frontBorderBlurPaint);

            canvas.drawRoundRect(validationRectF, borderRadius, borderRadius, backBorderPaint);
            canvas.drawRoundRect(validationRectF, borderRadius, borderRadius, frontBorderPaint);


        }
        super.onDraw(canvas);
    }

    private int getAlphaValue() {
        // Maps the sine of uptime/200 from -1..1 onto 0..255, giving a full pulse about every 1257
        // ms (2π × 200). When the sine is 0, the alpha is 127.
        return (int) ((Math.sin(SystemClock.uptimeMillis() / 200.0 % (2 * Math.PI)) + 1) / 2 * 255);
    }

    private int getBlurAlphaValue() {
        // Uses the same phase as getAlphaValue, so the glow brightens together with the front
        // stroke but peaks at 128; when the sine is 0 it gives 64.
        return (int) ((Math.sin(SystemClock.uptimeMillis() / 200.0 % (2 * Math.PI)) + 1) / 2 * 128);
    }

    // Board positions are row-major on a 15x15 board.
    private void createValidationInfo() {
        // For example, origin 112 gives row 7, column 7, and a last position of 116 gives row 7,
        // column 11.
        this.startRow = word.getOrigin()/(15);
        this.startColumn = word.getOrigin() % (15);

        this.endRow = word.getLastPosition()/(15);
        this.endColumn = word.getLastPosition() % (15);
    }

    public Word getWord() {
        return word;
    }

    /**
     * Recomputes all four cells from the new word. No layout is requested here, so the new cells
     * take effect on the layout's next pass.
     */
    public void setWord(Word word) {
        this.word = word;
        createValidationInfo();
    }

    public int getStartRow() {
        return startRow;
    }

    /**
     * The single-cell setters change only their own value and leave the word unchanged; a later
     * setWord overwrites them.
     */
    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getStartColumn() {
        return startColumn;
    }

    public void setStartColumn(int startColumn) {
        this.startColumn = startColumn;
    }

    public int getEndRow() {
        return endRow;
    }

    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public int getEndColumn() {
        return endColumn;
    }

    public void setEndColumn(int endColumn) {
        this.endColumn = endColumn;
    }
}
