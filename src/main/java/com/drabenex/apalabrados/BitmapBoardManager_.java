/*
 * Keeps one lazily created BitmapBoardManager bound to the application context. It gives the
 * instance the skin manager and context before init builds the cache. The view-change notifier is
 * cleared during construction and restored afterwards.
 */
package com.drabenex.apalabrados;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BitmapBoardManager_
        extends BitmapBoardManager {

    private static BitmapBoardManager_ instance_;
    private Context context_;

    private BitmapBoardManager_(Context context) {
        context_ = context;
    }

    public static BitmapBoardManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context rather than the caller's, so the single instance is
            // not tied to one activity.
            instance_ = new BitmapBoardManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        mSkinManager = SkinManager_.getInstance_(context_);
        context = context_;
        init();
    }

}
