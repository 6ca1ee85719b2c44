/*
 * Wraps ChangeImageDialog with a private constructor that keeps the given context. Instances
 * therefore come only from getInstance_.
 */
package com.drabenex.gamescommon.profile.image;

import android.content.Context;

public final class ChangeImageDialog_ extends ChangeImageDialog {

    private Context context_;

    private ChangeImageDialog_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call.
     */
    public static ChangeImageDialog_ getInstance_(Context context) {
        return new ChangeImageDialog_(context);
    }

    private void init_() {
    }

}
