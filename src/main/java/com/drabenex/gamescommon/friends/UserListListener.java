package com.drabenex.gamescommon.friends;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

/**
 * Host of a UserListFragment: told when a user of the list is tapped, selected or unselected.
 */
public interface UserListListener {

    void onUserClicked(UserDTO user);

    void onUserSelected(UserDTO user);

    void onUserUnselected(UserDTO user);
}
