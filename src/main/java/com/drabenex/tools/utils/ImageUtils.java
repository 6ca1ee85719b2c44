package com.drabenex.tools.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap decoding and shaping helpers.
 */
public class ImageUtils {

    /**
     * Decodes the resource at the largest power-of-two reduction whose sides both stay at least
     * the given size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int dimension) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        if (dimension > 0) {
            while (options.outWidth / (sampleSize * 2) >= dimension && options.outHeight / (sampleSize * 2) >= dimension) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * The bitmap with its corners rounded by the given radius in pixels.
     */
    public static Bitmap getRoundedCornerSquareBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The bitmap with its corners rounded by the given fraction of its width.
     */
    public static Bitmap getRoundedCornerSquareBitmapPercent(Bitmap bitmap, float percent) {
        return getRoundedCornerSquareBitmap(bitmap, bitmap.getWidth() * percent);
    }
}
