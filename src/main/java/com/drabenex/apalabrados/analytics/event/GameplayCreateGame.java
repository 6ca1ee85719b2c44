/*
 * Builds the game-creation event, recording the opponent flag, language, game type and rematch
 * flag as attributes.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class GameplayCreateGame extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.GAMEPLAY_CREATE_GAME;
    }

    /**
     * Both flags go through setBooleanAttribute, so true is stored as 1 and false as 0; the two
     * strings are added exactly as given.
     */
    public GameplayCreateGame(boolean randomOpponent, String language, String game_type, boolean isRematch) {
        this.setBooleanAttribute("random_opponent", randomOpponent);
        attributes.add("language", language);
        attributes.add("game_type", game_type);
        this.setBooleanAttribute("is_rematch", isRematch);
    }
}
