/*
 * User data for lists and avatar views, adding contact, distance, nationality, online and
 * invitation details to the name and picture from IUserPopulable.
 */
package com.drabenex.gamescommon;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.nationality.Nationality;

/**
 * A user as shown in the user lists and avatar views.
 */
public interface IUserAvatarInfo extends IUserPopulable {

    String getEmail();

    String getFacebookName();

    Integer getAge();

    Integer getDistance();

    Integer getFriendsInCommon();

    Nationality getNationality();

    UserDTO.Status getOnlineStatus();

    boolean getIsAppUser();

    UserDTO.InvitationStatus getInvitationStatus();

    /**
     * The only setter here; every other value is read-only through this interface.
     */
    void setInvitationStatus(UserDTO.InvitationStatus invitationStatus);
}
