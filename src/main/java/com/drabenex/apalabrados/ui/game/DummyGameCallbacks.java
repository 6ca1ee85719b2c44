/*
 * Provides a GameCallbacks implementation whose five callbacks do nothing, reachable only through
 * one lazily created shared instance because the constructor is private.
 */
package com.drabenex.apalabrados.ui.game;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

public class DummyGameCallbacks implements GameCallbacks{

    private static DummyGameCallbacks instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DummyGameCallbacks getInstance(){
        if(instance == null) {
            instance = new DummyGameCallbacks();
        }
        return instance;
    }

    private DummyGameCallbacks(){}
    @Override
    public void onPlay(UserDTO opponent, boolean rematch) {

    }

    @Override
    public void goToChat(UserDTO opponent, String facebookId) {

    }

    @Override
    public void goToSettings() {

    }

    @Override
    public void goToProfile(UserDTO user) {

    }

    @Override
    public void obBackPressStateChanged(boolean isFullScreen) {

    }
}
