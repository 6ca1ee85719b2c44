/*
 * Keeps a process-wide map from string keys to bitmap and canvas pairs, shared by every instance
 * through a static field that the first constructor call creates. A put made while the map is over
 * its size threshold first recycles every stored bitmap and empties the map.
 */
package com.drabenex.tools.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class RoundedViewCache {

    /**
     * The field is static, so all instances see the same entries. It stays null until an instance
     * is constructed, so get and put need a prior constructor call.
     */
    private static Map<String, Pair<Bitmap, Canvas>> mRoundedCache;

    public RoundedViewCache() {
        if (mRoundedCache == null)
            mRoundedCache = new HashMap<String, Pair<Bitmap, Canvas>>();
    }

    public Pair<Bitmap, Canvas> get(String bitmapKey) {
        return mRoundedCache.get(bitmapKey);
    }

    public void put(String key, Pair<Bitmap, Canvas> bitmap) {
        // The check runs before inserting, so the map can reach eleven entries; the next put
        // clears them all and leaves only the new one.
        if (mRoundedCache.size() > 10)
            cleanCache();

        mRoundedCache.put(key, bitmap);
    }

    public void cleanCache() {
        // Recycled bitmaps can no longer be drawn, so any pair a caller still holds becomes
        // unusable.
        for (Pair<Bitmap, Canvas> value : mRoundedCache.values()) {
            if (value.first != null && !value.first.isRecycled())
                value.first.recycle();
        }
        mRoundedCache.clear();
    }
}
