package com.drabenex.gamescommon.friends;

import com.drabenex.gamescommon.findfriend.FriendsManager;

/**
 * Told the player found for a Facebook id (see FacebookUserFinder).
 */
public interface UserFoundCallback extends FriendsManager.ISearchFacebook {
}
