/*
 * Event with no attributes of its own, recorded under the GAMEPLAY_NOT_ENOUGH_COINS key.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class GameplayNotEnoughCoins extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.GAMEPLAY_NOT_ENOUGH_COINS;
    }

    public GameplayNotEnoughCoins() {
    }
}
