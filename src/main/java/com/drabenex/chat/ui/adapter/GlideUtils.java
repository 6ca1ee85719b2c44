/*
 * Gives a Glide request builder, tied to the given context, that decodes loaded resources as a
 * Bitmap.
 */
package com.drabenex.chat.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class GlideUtils {

    public static RequestBuilder<Bitmap> getBitmapRequestBuilder(Context context) {
        return Glide.with(context)
                .asBitmap();
    }
}
