package com.drabenex.tools;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of typefaces loaded from assets, so each font file is read once. A font that cannot be
 * loaded falls back to the default typeface.
 */
public class Typefaces {

    private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

    public static Typeface get(Context context, String asset) {
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(asset);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), asset);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
                CACHE.put(asset, typeface);
            }
            return typeface;
        }
    }
}
