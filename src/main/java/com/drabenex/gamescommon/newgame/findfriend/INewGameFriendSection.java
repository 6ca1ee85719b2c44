package com.drabenex.gamescommon.newgame.findfriend;

/**
 * The sections of the players grid of the new-game screen.
 */
public enum INewGameFriendSection {
    FACEBOOK_FRIENDS_PLAYING, INVITE_TO_PLAY, FACEBOOK_INVITE_TO_PLAY, RECENT_FRIENDS, SUGGESTED_FRIENDS
}
