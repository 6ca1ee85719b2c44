/*
 * Holds three typefaces and the application context in static fields for the whole app. initialize
 * must run first: it loads each font from assets only while its field is still null and falls back
 * to a system sans-serif face when loading throws. Until initialize runs, the getters return null.
 * The title and regular subtitle getters reuse the bold and regular default faces. bloom draws a
 * blurred outer glow of a bitmap's own shape onto it.
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.drabenex.utils.Logger;

public final class Media {

    private static Typeface _defaultTypeface;
    private static Typeface _defaultBoldTypeface;
    private static Typeface _subtitleBoldTypeFace;
    private static Context _context;

    /**
     * Later calls replace the stored context but keep any fonts already loaded.
     */
    public static void initialize(final Context context) {
        _context = context.getApplicationContext();

        if (_defaultTypeface == null) {
            try {
                _defaultTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/BrandonText-Regular.otf");
            } catch (Exception exception) {
                _defaultTypeface = Typeface.SANS_SERIF;
                Logger.d("MEDIA", "No se pudo cargar la fuente BrandonText-Regular.otf", exception);
            }
        }

        if (_defaultBoldTypeface == null) {
            try {
                _defaultBoldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/BrandonText-Bold.otf");
            } catch (Exception exception) {
                // Unlike the other two fallbacks, the bold fallback asks for a bold sans-serif
                // face.
                _defaultBoldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
                Logger.d("MEDIA", "No se pudo cargar la fuente @string/alternativeFont", exception);
            }
        }

        if (_subtitleBoldTypeFace == null) {
            try {
                _subtitleBoldTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Amaranth-Bold.otf");
            } catch (Exception exception) {
                _subtitleBoldTypeFace = Typeface.SANS_SERIF;
                Logger.d("MEDIA", "No se pudo cargar la fuente Amaranth-Bold.otf", exception);
            }
        }

    }

    /**
     * Titles use the default bold typeface.
     */
    public static Typeface getTitleTypeface() {
        return _defaultBoldTypeface;
    }

    /**
     * The sound player of the application that initialize was given.
     */
    public static SoundPlayer getSoundPlayer() {
        return SoundPlayer_.getInstance_(_context);
    }

    public static Typeface getDefaultTypeface() {
        return _defaultTypeface;
    }

    public static Typeface getDefaultBoldTypeface() {
        return _defaultBoldTypeface;
    }

    /**
     * Subtitles in regular weight use the default typeface.
     */
    public static Typeface getSubtitleTypeface() {
        return _defaultTypeface;
    }

    public static Typeface getSubtitleBoldTypeface() {
        return _subtitleBoldTypeFace;
    }

    /**
     * Draws onto the bitmap it is given and returns the same object, so the bitmap must be
     * mutable, as Canvas requires. size is the blur radius in pixels, and OUTER paints only
     * outside the shape's edge.
     */
    public static Bitmap bloom(Bitmap original, float size, int color) {
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.OUTER));
        paint.setColor(color);
        Canvas canvas = new Canvas(original);
        // extractAlpha gives an alpha-only bitmap of the shape, which the paint fills with color
        // and blurs.
        canvas.drawBitmap(original.extractAlpha(), 0, 0, paint);
        return original;
    }

}
