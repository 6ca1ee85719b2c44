package com.drabenex.tools.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache that drops the least recently used entries once their total size passes the
 * given number of kilobytes.
 */
public class MemoryCacheV2 extends LruCache<String, Bitmap> {

    public MemoryCacheV2(int maxSizeKb) {
        super(Math.max(1, maxSizeKb));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return Math.max(1, bitmap.getByteCount() / 1024);
    }

    public void clear() {
        evictAll();
    }
}
