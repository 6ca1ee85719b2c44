/*
 * Lazily builds one FacebookUserFinder over the shared FriendsManager_ and returns it to every
 * caller.
 */
package com.drabenex.gamescommon.friends;

import android.content.Context;

import com.drabenex.gamescommon.findfriend.FriendsManager_;

/**
 * Gives the FacebookUserFinder, made on first use.
 */
public final class FacebookUserFinderProvider {

    private static FacebookUserFinder instance;

    private FacebookUserFinderProvider() {
    }

    /**
     * Synchronized, so concurrent first calls build only one finder. Context arguments after the
     * first are ignored.
     */
    public static synchronized FacebookUserFinder getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookUserFinder(FriendsManager_.getInstance_(context));
        }
        return instance;
    }
}
