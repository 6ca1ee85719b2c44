package com.drabenex.gamescommon.friends;

import android.support.v4.app.FragmentActivity;

import com.drabenex.gamescommon.findfriend.FriendsManager;

/**
 * Finds the player linked to a Facebook id, through the friends manager's server search.
 */
public class FacebookUserFinder {

    private final FriendsManager mFriendsManager;

    public FacebookUserFinder(FriendsManager friendsManager) {
        mFriendsManager = friendsManager;
    }

    public void findUser(FragmentActivity activity, String facebookId, UserFoundCallback callback) {
        mFriendsManager.getUserFromFacebook(activity, facebookId, callback);
    }
}
