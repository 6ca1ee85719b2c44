package com.drabenex.gamescommon.profile.ui;

/**
 * State of the user shown in a profile, as BaseProfileFragment reads and flips it.
 */
public interface IUserState {

    Long getId();

    String getName();

    long getConsultedUserId();

    boolean isBlocked();

    boolean isFriend();

    void setBlocked(boolean blocked);

    void setFriend(boolean friend);

    boolean isAppUser();
}
