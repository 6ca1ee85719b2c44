package com.drabenex.gamescommon;

import java.io.Serializable;

/**
 * What is needed to show a user's name and picture.
 */
public interface IUserPopulable extends Serializable {

    Long getId();

    String getName();

    String getPhotoUrl();

    String getFacebookId();

    /**
     * Whether the user lets others see the Facebook picture.
     */
    boolean isFbShowPicture();
}
