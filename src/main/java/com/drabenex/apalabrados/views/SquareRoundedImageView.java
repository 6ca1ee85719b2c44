/*
 * Image view that draws its bitmap centre-cropped to a square with rounded corners, scaled to the
 * view's measured size. onDraw builds this image once and keeps it in mScaledBitmap; each setImage
 * override clears that cache, and a change in measured size also rebuilds it. Only BitmapDrawable
 * content is drawn.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareRoundedImageView extends ImageView {

	private Bitmap mScaledBitmap;
	final float CORNER_RADIUS = 12f;
  /**
   * Radius in pixels of the cropped source square, before scaling, so the visible rounding grows
   * or shrinks with the scale factor.
   */
  private float cornerRadius = CORNER_RADIUS;

    public SquareRoundedImageView(Context context) {
		super(context);
	}

  public SquareRoundedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private Bitmap getRoundedCornerSquareBitmap(Bitmap bitmap) {
    int s;
    Bitmap original;
    // Keeps the centred square whose side is the shorter edge; for example 200 by 100 gives s 100
    // and a crop starting at x 50.
    if (bitmap.getWidth() > bitmap.getHeight()) {
      s = bitmap.getHeight();
      int w_center = (bitmap.getWidth() - s) / 2;
      original = Bitmap.createBitmap(bitmap, w_center, 0, s, s);
    } else {
      s = bitmap.getWidth();
      int h_center = (bitmap.getHeight() - s) / 2;
      original = Bitmap.createBitmap(bitmap, 0, h_center, s, s);
    }

    Bitmap output = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    final Paint paint = new Paint();
    final Rect rect = new Rect(0, 0, s, s);
    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(0xff424242);
    // Only the alpha of this opaque rounded square matters: SRC_IN then keeps the image pixels
    // where it was drawn and leaves the corners transparent.
    canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(original, rect, rect, paint);

    return output;
  }

  public SquareRoundedImageView setRadius(float cornerRadius) {
    // Takes effect the next time the cached image is rebuilt.
    this.cornerRadius = cornerRadius;
    return this;
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    mScaledBitmap = null;
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    mScaledBitmap = null;
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    mScaledBitmap = null;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Drawable currentDrawable = getDrawable();

    if (currentDrawable != null && currentDrawable instanceof BitmapDrawable) {
      final BitmapDrawable drawable = (BitmapDrawable) currentDrawable;

      // Nothing is drawn before layout gives the view a size.
      if (getWidth() == 0 || getHeight() == 0) {
        return;
      }

      final Bitmap bmp = drawable.getBitmap();

      if (bmp == null) {
        return;
      }

      // Rebuilt on a cleared cache or a size change; when the view is not square, the square
      // result is stretched to fit.
      if (mScaledBitmap == null || mScaledBitmap.getWidth() != getMeasuredWidth()
          || mScaledBitmap.getHeight() != getMeasuredHeight()) {
        Bitmap fullSizeBitmap = getRoundedCornerSquareBitmap(bmp);

        int scaledWidth = getMeasuredWidth();
        int scaledHeight = getMeasuredHeight();

        if (scaledWidth == fullSizeBitmap.getWidth() && scaledHeight == fullSizeBitmap.getHeight()) {
          mScaledBitmap = fullSizeBitmap;
        } else {
          mScaledBitmap = Bitmap.createScaledBitmap(fullSizeBitmap, scaledWidth, scaledHeight, true);
        }
      }

      canvas.drawBitmap(mScaledBitmap, 0, 0, null);
    }
  }
}
