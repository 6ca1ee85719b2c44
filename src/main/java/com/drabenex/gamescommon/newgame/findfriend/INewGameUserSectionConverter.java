package com.drabenex.gamescommon.newgame.findfriend;

import com.drabenex.gamescommon.user.adapter.UserSection;

import java.util.List;

/**
 * Turns a server reply of users into the sections shown in a friends list.
 */
public interface INewGameUserSectionConverter<V> {

    List<UserSection> convertSections(V response);
}
