/*
 * Builds the GAMEPLAY_CHANGE_TURN event, whose only attribute is the caller's action_type string,
 * stored as passed.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class GameplayTurnChanged extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.GAMEPLAY_CHANGE_TURN;
    }

    public GameplayTurnChanged(String actionType) {
        attributes.add("action_type", actionType);
    }
}
