package com.drabenex.gamescommon.findfriend;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import java.util.List;

/**
 * Joins the server's friends list with the Facebook friends who play.
 */
public interface FriendListsMerger {

    List<UserDTO> merge(List<UserDTO> friends, List<UserDTO> facebookFriends);
}
