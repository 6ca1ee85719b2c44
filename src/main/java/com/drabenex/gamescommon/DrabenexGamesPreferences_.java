/*
 * Lazily creates one shared preferences object bound to the application context, so a
 * shorter-lived context passed in is not kept. It opens its file through afterInject before the
 * object is returned.
 */
package com.drabenex.gamescommon;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrabenexGamesPreferences_
    extends DrabenexGamesPreferences
{

    private Context context_;
    private static DrabenexGamesPreferences_ instance_;

    private DrabenexGamesPreferences_(Context context) {
        context_ = context;
    }

    public static DrabenexGamesPreferences_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared during creation and then restored, leaving the caller's
            // notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DrabenexGamesPreferences_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        afterInject();
    }

}
