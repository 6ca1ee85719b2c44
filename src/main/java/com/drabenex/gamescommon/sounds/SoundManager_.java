/*
 * Keeps one SoundManager per process, bound to the application context. The first getInstance_
 * call builds it, fills the inherited preferences and context fields, and loads sounds; later
 * calls return that same object.
 */
package com.drabenex.gamescommon.sounds;

import android.content.Context;

import com.drabenex.gamescommon.DrabenexGamesPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SoundManager_
    extends SoundManager
{

    private Context context;
    private static SoundManager_ instance_;

    private SoundManager_(Context context) {
        this.context = context;
    }

    public static SoundManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is cleared while the instance is built and restored afterwards,
            // so construction leaves the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SoundManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mPreferences = DrabenexGamesPreferences_.getInstance_(context);
        mContext = ((Context) context);
        // Must follow both assignments, because prepareSounds reads mContext to load the sounds.
        prepareSounds();
    }

}
