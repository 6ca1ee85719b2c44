/*
 * A shape that draws a fixed string with a text size of width divided by proportion, where
 * proportion is 2 unless given.
 */
package com.drabenex.apalabrados.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.RectShape;

public class TextShape extends RectShape {

    private String text;
    private float proportion;


    public TextShape(String text) {
        this.text = text;
        this.proportion = 2f;
    }

    public TextShape(String text, float proportion) {
        this.text = text;
        this.proportion = proportion;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        draw(canvas, paint, rect().width(), rect().height());
    }

    public void draw(Canvas canvas, Paint paint, float width, float height) {
        paint.setTextSize(width / proportion);
        // The text is anchored at mid-width and two thirds of the height, and centres only if the
        // caller's paint is CENTER-aligned; for example, width 90 with proportion 2 gives size 45.
        canvas.drawText(text, width / 2.0f, height * 2.0f / 3.0f, paint);
    }
}
