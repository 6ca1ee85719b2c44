/*
 * Keeps one shared FriendsPanelOptionsManager. The first getInstance_ call builds it from the
 * application context, and later calls return that same instance whatever context they pass.
 */
package com.drabenex.gamescommon.menu.friends;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Single shared FriendsPanelOptionsManager.
 */
public final class FriendsPanelOptionsManager_
    extends FriendsPanelOptionsManager
{

    private static FriendsPanelOptionsManager_ instance_;
    private Context context_;

    private FriendsPanelOptionsManager_(Context context) {
        context_ = context;
    }

    public static FriendsPanelOptionsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The static current notifier is set to none while the constructor runs and restored
            // afterwards, so the caller's notifier gets no registrations from here.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FriendsPanelOptionsManager_(context.getApplicationContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

}
