/*
 * Entry of type ITEM that holds the users of one section in insertion order, together with a
 * maxUsers value that callers can read or change.
 */
package com.drabenex.gamescommon.user.item;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.newgame.findfriend.INewGameFriendSection;

import java.util.ArrayList;
import java.util.List;

public class UserSectionItemUsers extends UserSectionItem {

    List<UserDTO> users = new ArrayList<>();
    int maxUsers;

    public UserSectionItemUsers(INewGameFriendSection section, int maxUsers) {
        super(UserSectionItemType.ITEM, section);
        this.maxUsers = maxUsers;
    }


    /**
     * Appends without checking maxUsers, so size() can grow past getMaxUsers().
     */
    public void addUser(UserDTO userInfo) {
        users.add(userInfo);
    }

    /**
     * Throws IndexOutOfBoundsException when the position is outside 0..size()-1.
     */
    public UserDTO getUser(int positionInSectionItem) {
        return users.get(positionInSectionItem);
    }

    public List<UserDTO> getUsers() {
        return users;
    }

    public int size(){
        return users.size();
    }


    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    /**
     * Stores the given list reference itself, so later addUser calls change the caller's list.
     */
    public void setUsers(List<UserDTO> users) {
        this.users = users;
    }
}
