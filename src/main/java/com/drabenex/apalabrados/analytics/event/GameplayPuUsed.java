/*
 * Builds the GAMEPLAY_USE_GAME_PU event, whose only attribute is the pu_type string given to the
 * constructor, added unchanged.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class GameplayPuUsed extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.GAMEPLAY_USE_GAME_PU;
    }

    public GameplayPuUsed(String puType) {
        attributes.add("pu_type", puType);
    }
}
