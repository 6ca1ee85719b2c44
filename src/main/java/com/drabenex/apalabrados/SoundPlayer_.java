/*
 * Builds the single SoundPlayer on the application context, injects the preferences and context,
 * then starts loading sounds.
 */
package com.drabenex.apalabrados;

import android.content.Context;

import com.drabenex.gamescommon.DrabenexGamesPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SoundPlayer_
    extends SoundPlayer
{

    private Context context_;
    private static SoundPlayer_ instance_;

    private SoundPlayer_(Context context) {
        context_ = context;
    }

    /**
     * The first call creates and initialises the instance with the view notifier detached; later
     * calls return it unchanged.
     */
    public static SoundPlayer_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SoundPlayer_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * init must come last, as it loads sounds through _context.
     */
    private void init_() {
        mPreferences = DrabenexGamesPreferences_.getInstance_(context_);
        _context = context_;
        init();
    }

}
