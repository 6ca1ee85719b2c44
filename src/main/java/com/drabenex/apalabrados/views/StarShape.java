/*
 * A shape that draws a filled star with the given number of points, centred in its bounds, with an
 * outer radius equal to the smaller half-dimension.
 */
package com.drabenex.apalabrados.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.RectShape;

public class StarShape extends RectShape {

    private int points;

    public StarShape(int pts) {
        points = pts;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        draw(canvas, paint, rect().width(), rect().height());
    }

    public void draw(Canvas canvas, Paint paint, float width, float height) {
        double PI_2 = (Math.PI * 2);
        double coef = (PI_2) / points;
        int xPos = (int) (width / 2);
        int yPos = (int) (height / 2);
        int height2 = (xPos > yPos) ? yPos : xPos;
        // The inner radius is a fraction of the outer one, in integer arithmetic: with 5 points
        // and an outer radius of 50 it is (5 - 3) * 50 / 5 = 20.
        int width2 = (points - 3) * height2 / points;
        Path star = new Path();

        star.moveTo(0, 0);
        // The path alternates inner and outer vertices, each outer one half a step further round
        // from pi/2; the loop runs points + 1 times so the outline returns to its start.
        for (short n = 0; n <= points; n++) {
            star.lineTo((float) (width2 * Math.cos(n * coef + Math.PI / 2)), (float) (width2 * Math.sin(n * coef
                    + Math.PI / 2)));
            star.lineTo(
                    (float) (height2 * Math.cos(n * coef + Math.PI / 2d + coef * 0.5d)),
                    (float) (height2 * Math.sin(n * coef + Math.PI / 2 + coef * 0.5d))
            );
        }
        star.close();
        // The vertices are computed around the origin, then the whole path moves to the centre of
        // the bounds.
        star.offset(xPos, yPos);

        canvas.drawPath(star, paint);
    }
}
