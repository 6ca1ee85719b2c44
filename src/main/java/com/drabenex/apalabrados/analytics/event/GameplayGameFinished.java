/*
 * Builds the game-finished event from a result string, a side string and a turn count.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class GameplayGameFinished extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.GAMEPLAY_GAME_FINISH;
    }

    public GameplayGameFinished(String result, String localPlayerSide, int turns) {
        // Only "completed" is renamed, becoming "won"; any other value, such as "resigned" or
        // null, is stored unchanged.
        result = "completed".equals(result) ? "won" : result;
        attributes.add("match_result", result);
        attributes.add("game_type", localPlayerSide);
        attributes.add("total_rounds_played", turns);
    }
}
