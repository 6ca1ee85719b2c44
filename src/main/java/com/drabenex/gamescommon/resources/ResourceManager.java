/*
 * Loads bitmaps from file paths, assets or resource ids into one app-wide memory cache, and picks
 * the density bucket of images that suits the current screen. It is a singleton bean whose context
 * is injected before init builds the cache, so the getters work only after injection. Each loader
 * checks the cache under a string key, decodes on a miss and caches only non-null results. The
 * density helpers read display metrics and cap the chosen bucket.
 */
package com.drabenex.gamescommon.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.drabenex.tools.imageloader.MemoryCacheV2;
import com.drabenex.tools.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class ResourceManager {

    @RootContext
    Context mContext;

    private MemoryCacheV2 mMemoryCache;

    @AfterInject
    protected void init() {
        // The cast applies to maxMemory before the divisions; with a 256 MB heap, 268435456 / 1024
        // / 7 gives 37449.
        mMemoryCache = new MemoryCacheV2((int) Runtime.getRuntime().maxMemory() / 1024 / 7);
    }

    public Drawable getDrawable(String resourceName) {
        BitmapDrawable drawable = null;
        try {
            // A null bitmap from getBitmap still gives a drawable here; only an exception leaves
            // the result null.
            drawable = new BitmapDrawable(getBitmap(resourceName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public Bitmap getBitmap(String resourceName) {
        Bitmap retorno = null;
        try {
            // The key is the given string itself, so an equal file path and asset name share one
            // entry.
            if (mMemoryCache.get(resourceName) == null) {
                Bitmap lBitmap = null;
                BitmapFactory.Options lOpts = new BitmapFactory.Options();
                lOpts.inScaled = true;
                InputStream lFileIn = null;
                try {
                    // The name is first read as a file system path; a missing file is ignored so
                    // the asset lookup below can run.
                    File lFile = new File(resourceName);
                    lFileIn = new FileInputStream(lFile);
                    lBitmap = BitmapFactory.decodeStream(lFileIn);
                } catch (FileNotFoundException e) {
                } catch (OutOfMemoryError e) {
                    // On running out of memory, the decode of an empty byte range is returned
                    // directly and nothing is cached.
                    return BitmapFactory.decodeByteArray(new byte[] { 0 }, 0, 0);
                } finally {
                    if (lFileIn != null) {
                        try {
                            lFileIn.close();
                        } catch (IOException e) {
                        }
                    }
                }

                if (lBitmap == null) {
                    InputStream lIn = null;
                    try {
                        lIn = mContext.getAssets().open(resourceName);
                        lBitmap = BitmapFactory.decodeStream(lIn);
                    } catch (IOException e) {
                    } finally {
                        if (lIn != null) {
                            lIn.close();
                        }
                    }
                }
                // Returning without caching means a name that was not found is looked up again on
                // every call.
                if (lBitmap == null) {
                    return retorno;
                }
                mMemoryCache.put(resourceName, lBitmap);

            }
            retorno = mMemoryCache.get(resourceName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retorno;
    }

    public Bitmap getBitmap(int resId, int dimension) {

        // Keys are the id as text, shared with getBitmap(int), so whichever overload caches an id
        // first decides the bitmap both return, whatever dimension is asked for.
        if (mMemoryCache.get(String.valueOf(resId)) == null) {
            try {
                mMemoryCache.put(String.valueOf(resId),
                        ImageUtils.decodeSampledBitmapFromResource(mContext.getResources(), resId, dimension));
            } catch (OutOfMemoryError e) {
                return BitmapFactory.decodeByteArray(new byte[] { 0 }, 0, 0);
            }
        }

        return mMemoryCache.get(String.valueOf(resId));
    }

    public Bitmap getBitmap(int resId) {
        if (mMemoryCache.get(String.valueOf(resId)) == null) {
            try {
                mMemoryCache.put(String.valueOf(resId),
                        drawableToBitmap(mContext.getResources().getDrawable(resId)));
            } catch (Exception e) {
                // fall back to decoding the resource directly
                try {
                    mMemoryCache.put(String.valueOf(resId),
                            BitmapFactory.decodeResource(mContext.getResources(), resId));
                } catch (Exception e1) {
                    return BitmapFactory.decodeByteArray(new byte[] { 0 }, 0, 0);
                }
            } catch (OutOfMemoryError e) {
                return BitmapFactory.decodeByteArray(new byte[] { 0 }, 0, 0);
            }
        }
        return mMemoryCache.get(String.valueOf(resId));
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables that are not bitmaps are drawn at their intrinsic size onto a new
            // ARGB_8888 bitmap.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private static int getResourceDensityIndex(Context context, DisplayMetrics dm) {
        int index = 1;
        try {
            WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Fills the caller's dm as a side effect, which getScreenDensity needs for pixel
            // counts and dpi; if this throws, the index stays 1.
            window.getDefaultDisplay().getMetrics(dm);

            switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                index = 0;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                index = 1;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                index = 2;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                index = 3;
                break;

            // Any density not listed above, including values between the buckets, maps to the top
            // index 4.
            default:
                index = 4;
            }
        } catch (Exception e) {

        }
        return index;
    }

    public static enum ScreenDensity {
        /**
         * The cardinals match the indexes from getResourceDensityIndex and the positions in
         * allDensitys.
         */
        LDPI("ldpi", 0), MDPI("mdpi", 1), HDPI("hdpi", 2), XHDIP("xhdpi", 3), XXHDPI("xxhdpi", 4);

        private String mValue;
        private int mCardinal;

        private ScreenDensity(String value, int cardinal) {
            mValue = value;
            mCardinal = cardinal;
        }

        public String getValue() {
            return mValue;
        }

        public int getIntValue() {
            return mCardinal;
        }
    }

    public String getResourcePrefix() {
        return getResourcePrefix(mContext);
    }

    public ScreenDensity getScreenDensity() {

        return getScreenDensity(mContext);
    }

    public static ScreenDensity getScreenDensity(Context context, ScreenDensity maxDensity) {

        DisplayMetrics dm = new DisplayMetrics();
        int resuorceDensityIndex = getResourceDensityIndex(context, dm);

        // Pixels divided by dots per inch give each side in inches, and the diagonal follows by
        // Pythagoras.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        // Seven entries let an index of up to 4 be shifted by two for large screens without
        // leaving the array.
        ScreenDensity[] allDensitys = { ScreenDensity.LDPI, ScreenDensity.MDPI, ScreenDensity.HDPI,
                ScreenDensity.XHDIP, ScreenDensity.XXHDPI, ScreenDensity.XXHDPI, ScreenDensity.XXHDPI };

        ScreenDensity[] densitys = { ScreenDensity.LDPI, ScreenDensity.MDPI, ScreenDensity.HDPI, ScreenDensity.XHDIP,
                ScreenDensity.XHDIP, ScreenDensity.XHDIP, ScreenDensity.XHDIP };

        int i = 0;
        // Copies allDensitys into densitys, replacing every bucket above maxDensity with
        // maxDensity; with an XHDIP cap that gives L, M, H, X, X, X, X.
        for (ScreenDensity s : allDensitys) {
            if (s.getIntValue() <= maxDensity.getIntValue()) {
                densitys[i] = s;
            } else {
                densitys[i] = maxDensity;
            }
            i++;
        }

        // Screens under 7 inches keep their bucket, under 9.5 move up one, larger ones up two.
        // Example: 1280x800 at 160 dpi is 8 by 5 inches, about 9.43 diagonal, so mdpi index 1
        // becomes 2, HDPI.
        return screenInches < 7.0 ? densitys[resuorceDensityIndex]
                : screenInches < 9.5 ? densitys[resuorceDensityIndex + 1] : densitys[resuorceDensityIndex + 2];
    }

    public static ScreenDensity getScreenDensity(Context context) {

        // Caps at XHDIP, so XXHDPI is never returned through this overload.
        return getScreenDensity(context, ScreenDensity.XHDIP);
    }

    public static String getResourcePrefix(Context context) {

        ScreenDensity density = getScreenDensity(context);

        return density.getValue();

    }

    public float getDisplalyDensity() {
        // Stays 1 when the display metrics cannot be read.
        float density = 1;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            window.getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return density;
    }
    
    public void clearCache(){
        mMemoryCache.clear();
    }

}
