/*
 * Provides one lazily created, process-wide GameLanguagesManager that reads and writes its
 * language list through the shared preferences singleton.
 */
package com.drabenex.gamescommon;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameLanguagesManager_
    extends GameLanguagesManager
{

    private Context context_;
    private static GameLanguagesManager_ instance_;

    private GameLanguagesManager_(Context context) {
        context_ = context;
    }

    /**
     * Single shared instance; its preferences come from the DrabenexGamesPreferences_ singleton, so
     * both managers use the same file.
     */
    public static GameLanguagesManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the instance is built and restored afterward.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context stops the cached instance from keeping the caller's
            // shorter-lived context.
            instance_ = new GameLanguagesManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mDrabenexGamesPreferences = DrabenexGamesPreferences_.getInstance_(context_);
    }

}
