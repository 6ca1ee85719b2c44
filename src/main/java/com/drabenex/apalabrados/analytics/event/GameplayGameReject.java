/*
 * Builds the game-rejection event with a single flag.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class GameplayGameReject extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.GAMEPLAY_GAME_REJECT;
    }

    public GameplayGameReject(boolean defaultLanguage) {
        // Stored under "default_language" as 1 for true and 0 for false.
        setBooleanAttribute("default_language", defaultLanguage);
    }
}
