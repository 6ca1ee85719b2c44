/*
 * Holds one process-wide FriendListsMergerAlphabetical, built on the first getInstance_ call.
 */
package com.drabenex.gamescommon.findfriend;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Single shared FriendListsMergerAlphabetical.
 */
public final class FriendListsMergerAlphabetical_
    extends FriendListsMergerAlphabetical
{

    private static FriendListsMergerAlphabetical_ instance_;
    private Context context_;

    private FriendListsMergerAlphabetical_(Context context) {
        context_ = context;
    }

    public static FriendListsMergerAlphabetical_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context rather than the caller's means the static instance
            // holds no activity. Later calls ignore their context.
            instance_ = new FriendListsMergerAlphabetical_(context.getApplicationContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

}
