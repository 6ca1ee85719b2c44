/*
 * Renders the 15 by 15 board off-screen into a bitmap on a single background thread. The pending
 * result is cached as a Future, keyed by the current skin code plus the default locale's language.
 * init must run before any other call, and context and mSkinManager must already be set, since
 * every path reads them. insertBoardBitmapInView asks generateBoardBitmap to start a render when
 * the key is missing and there is room, then waits on the Future and puts the bitmap in the view.
 * The cache is sized in kilobytes and recycles the bitmap of every entry it drops.
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.views.BoardLayout;
import com.drabenex.apalabrados.views.StarShape;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BitmapBoardManager {

    protected SkinManager mSkinManager;

    private LruCache<String, Future<Bitmap>> boardsCache;
    private ExecutorService pool = Executors.newFixedThreadPool(1);

    protected Context context;

    /**
     * Sizes the cache in kilobytes: with a 256 MB heap, maxMemory is 262144 KB and cacheSize is
     * 26214 KB.
     */
    void init() {
        // Get the Max available memory
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use a tenth of the available memory
        final int cacheSize = maxMemory / 10;

        boardsCache = new LruCache<String, Future<Bitmap>>(cacheSize) {

            // LruCache calls sizeOf on put, so this waits on the Future and every put blocks until
            // the render finishes. A 2160 by 2160 ARGB_8888 bitmap counts as 8640 * 2160 / 1024 =
            // 18225 KB.
            @Override
            protected int sizeOf(String key, Future<Bitmap> bitmap) {
                try {
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    return bitmap.get().getRowBytes() * bitmap.get().getHeight() / 1024;
                } catch (ExecutionException | InterruptedException e) {
                    // A render that failed or was interrupted is charged as the whole capacity.
                    return this.maxSize();
                }
            }

            // Runs when an entry is evicted, removed or replaced. Recycling frees the pixel
            // memory, so that bitmap must not be drawn afterwards.
            @Override
            protected void entryRemoved(boolean evicted, String key, Future<Bitmap> oldBitmap, Future<Bitmap> newBitmap) {
                try {
                    oldBitmap.get().recycle();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                super.entryRemoved(evicted, key, oldBitmap, newBitmap);
            }
        };
    }

    /**
     * Builds the board view without attaching it: it inflates boardlayout into a 15 by 15 layout
     * and then measures and lays it out at the board side. The star square gets a layered
     * background made of its own background plus a white, filled, five-point star.
     */
    public BoardLayout generateBoard(Context context) {
        BoardLayout boardLayout = new BoardLayout(context, null);

        boardLayout.setBackgroundColor(Color.TRANSPARENT);
        boardLayout.setColumns(15);
        boardLayout.setRows(15);
        LayoutInflater.from(context).inflate(R.layout.boardlayout, boardLayout, true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boardLayout.setLayoutParams(params);
        boardLayout.measure(
                View.MeasureSpec.makeMeasureSpec(getBoardSideinPixels(), View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(getBoardSideinPixels(), View.MeasureSpec.UNSPECIFIED)
        );
        // Laying out after measuring gives the view a real width and height, which the bitmap
        // render reads.
        boardLayout.layout(0, 0, boardLayout.getMeasuredWidth(), boardLayout.getMeasuredHeight());

        ShapeDrawable shapeDrawable = new ShapeDrawable(new StarShape(5));

        shapeDrawable.getPaint().setColor(Color.WHITE);

        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

        shapeDrawable.getPaint().setAntiAlias(true);

        View viewById = boardLayout.findViewById(R.id.star_square);
        Drawable[] list = new Drawable[]{viewById.getBackground(), shapeDrawable};

        LayerDrawable layerDrawable = new LayerDrawable(list);

        // Insets the star by 6 percent of a square on each side: a 50 px square gives round(3.0) =
        // 3 px.
        int px = Math.round(0.06f * boardLayout.getSquareSize());

        layerDrawable.setLayerInset(1, px, px, px, px);

        // Layer ids 0 and 1 follow the order of the list: first the original background, then the
        // star.
        layerDrawable.setId(0, 0);
        layerDrawable.setId(1, 1);

        CompatibilityHelper.setBackground(viewById, layerDrawable);

        return boardLayout;

    }

    /**
     * Returns false on any failure. If generateBoardBitmap added nothing because the board did not
     * fit, the cache lookup is null and dereferencing it throws into the catch. Otherwise it waits
     * on the Future, so the caller stays blocked until the render is done.
     */
    public boolean insertBoardBitmapInView(Context context, ImageView imageView) {
        try {
            generateBoardBitmap(context);
            imageView.setImageBitmap(boardsCache.get(mSkinManager.getCurrentSkin().getSkinCode() + Locale.getDefault().getLanguage()).get());
            return true;
        } catch (Exception e) {
            Log.d("BitmapBoardManager", "ERROR EN insertBoardBitmapInView", e);
            return false;
        }
    }

    /**
     * Renders on the one-thread pool, so renders run one at a time in submit order. The bitmap
     * matches the laid-out view size at 4 bytes per pixel.
     */
    public Future<Bitmap> asyncBitmapGeneration(final Context context) {
        return pool.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                BoardLayout board = generateBoard(context);
                Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
                board.draw(new Canvas(bitmap));
                return bitmap;
            }
        });
    }

    /**
     * Takes the shorter display side times maxZoom from the FlexLayout style, which is 1.0 when
     * unset: a 1080 by 1920 display with maxZoom 2.0 gives 2160.
     */
    public int getBoardSideinPixels() {
        TypedArray ta = context.obtainStyledAttributes(R.style.FlexLayout, new int[]{R.attr.maxZoom});
        float maxZoom = ta.getFloat(0, 1.0F);
        ta.recycle();
        WindowManager wmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int side = wmanager.getDefaultDisplay().getWidth() < wmanager.getDefaultDisplay().getHeight() ? wmanager.getDefaultDisplay().getWidth() : wmanager.getDefaultDisplay().getHeight();
        return (int) (side * maxZoom);
    }

    /**
     * Estimates the ARGB_8888 bitmap size in KB: a side of 2160 gives 2160 * 2160 * 4 / 1024 =
     * 18225.
     */
    public int getBoardSize() {
        return getBoardSideinPixels() * getBoardSideinPixels() * 4 / 1024;// Kbs
    }

    public void generateBoardBitmap(Context context) {
        // Starts a render only when the key has no entry and the estimate fits in the space left,
        // maxSize minus size. With 26214 KB of capacity and one 18225 KB board cached, a second
        // skin needing 18225 KB is not started.
        if (boardsCache.get(mSkinManager.getCurrentSkin().getSkinCode() + Locale.getDefault().getLanguage()) == null && getBoardSize() <= (boardsCache.maxSize() - boardsCache.size())) {
            boardsCache.put(mSkinManager.getCurrentSkin().getSkinCode() + Locale.getDefault().getLanguage(), asyncBitmapGeneration(context));
        }
    }
}
