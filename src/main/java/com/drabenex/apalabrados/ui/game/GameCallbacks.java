package com.drabenex.apalabrados.ui.game;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

/**
 * Navigation requests that the game screen sends to its host activity.
 */
public interface GameCallbacks {

    void onPlay(UserDTO opponent, boolean rematch);

    void goToChat(UserDTO opponent, String facebookId);

    void goToSettings();

    void goToProfile(UserDTO user);

    void obBackPressStateChanged(boolean isFullScreen);
}
