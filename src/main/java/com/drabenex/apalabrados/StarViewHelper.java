/*
 * Gives a view a star-shaped background with a vertical colour gradient, a drop shadow and the
 * bonus number in white bold text. One method renders both shapes into an imgSize square bitmap
 * and uses that as the background; the other sets the two shapes as a layered drawable that scales
 * with the view. Both build identical paints.
 */
package com.drabenex.apalabrados;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import com.drabenex.apalabrados.views.StarShape;
import com.drabenex.apalabrados.views.TextShape;

public class StarViewHelper {

    public static void setStarShapeAsBitmap(View view, int startColor, int endColor, int bonusType, int imgSize) {

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        StarShape starShape = new StarShape(16);
        ShapeDrawable starShapeDrawable = new ShapeDrawable(starShape);
        // The gradient runs top to bottom from startColor at y 0 to endColor at y imgSize, with
        // the edge colours held beyond that range.
        starShapeDrawable.getPaint().setShader(
                new LinearGradient(0, 0, 0, imgSize, startColor, endColor, Shader.TileMode.CLAMP));
        // Shadow with blur radius 1, offset one pixel right and down.
        starShapeDrawable.getPaint().setShadowLayer(1, 1, 1, 0xcc000000);
        starShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        starShapeDrawable.getPaint().setAntiAlias(true);

        // The label is the number's decimal text, e.g. bonusType 3 draws "3".
        TextShape textShape = new TextShape(String.valueOf(bonusType));
        ShapeDrawable textShapeDrawable = new ShapeDrawable(textShape);
        textShapeDrawable.getPaint().setTextAlign(Paint.Align.CENTER);
        textShapeDrawable.getPaint().setTypeface(Media.getDefaultBoldTypeface());
        textShapeDrawable.getPaint().setColor(Color.WHITE);
        textShapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textShapeDrawable.getPaint().setAntiAlias(true);

        // Sizes read from the drawables' current bounds feed the centring below.
        int textHeight = textShapeDrawable.getBounds().bottom - textShapeDrawable.getBounds().top;
        int textWidth = textShapeDrawable.getBounds().right - textShapeDrawable.getBounds().left;

        int starMiddleY = (starShapeDrawable.getBounds().bottom - starShapeDrawable.getBounds().top) / 2;
        int starMiddleX = (starShapeDrawable.getBounds().right - starShapeDrawable.getBounds().left) / 2;

        // Centre the text layer over the star
        starMiddleY = starMiddleY - textHeight / 2;
        starMiddleX = starMiddleX - textWidth / 2;

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { starShapeDrawable,
                textShapeDrawable });
        // Layer 1 is the text: the left and top insets move it to the centred position, while its
        // own width and height serve as the right and bottom insets.
        layerDrawable.setLayerInset(1, starMiddleX, starMiddleY, textWidth, textHeight);
        // Set first; the bitmap set at the end of the method replaces it.
        CompatibilityHelper.setBackground(view, layerDrawable);
        // ARGB_8888 keeps the gradient and translucent shadow; the star is drawn first so the
        // number lands on top.
        Bitmap scaledBitmap = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
	    Canvas tempCanvas = new Canvas(scaledBitmap);
	    starShape.draw(tempCanvas, starShapeDrawable.getPaint(), imgSize, imgSize);
	    textShape.draw(tempCanvas, textShapeDrawable.getPaint(), imgSize, imgSize);
        CompatibilityHelper.setBackground(view, new BitmapDrawable(view.getContext().getResources(), scaledBitmap));
    }

    public static void setStarShapeAsCompound(View view, int startColor, int endColor, int bonusType, int imgSize) {

        StarShape starShape = new StarShape(16);
        ShapeDrawable starShapeDrawable = new ShapeDrawable(starShape);
        starShapeDrawable.getPaint().setShader(
                new LinearGradient(0, 0, 0, imgSize, startColor, endColor, Shader.TileMode.CLAMP));
        starShapeDrawable.getPaint().setShadowLayer(1, 1, 1, 0xcc000000);
        starShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        starShapeDrawable.getPaint().setAntiAlias(true);

        TextShape textShape = new TextShape(String.valueOf(bonusType));
        ShapeDrawable textShapeDrawable = new ShapeDrawable(textShape);
        textShapeDrawable.getPaint().setTextAlign(Paint.Align.CENTER);
        textShapeDrawable.getPaint().setTypeface(Media.getDefaultBoldTypeface());
        textShapeDrawable.getPaint().setColor(Color.WHITE);
        textShapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textShapeDrawable.getPaint().setAntiAlias(true);

        // Without insets both layers get the full bounds of the view's background.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {starShapeDrawable, textShapeDrawable });
        CompatibilityHelper.setBackground(view, layerDrawable);
    }
}
