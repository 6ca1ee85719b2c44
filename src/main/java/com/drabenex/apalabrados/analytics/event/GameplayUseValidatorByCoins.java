/*
 * Builds the GAMEPLAY_USE_VALIDATOR_BY_COINS event, recording the referal string and the
 * available_video flag.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class GameplayUseValidatorByCoins extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.GAMEPLAY_USE_VALIDATOR_BY_COINS;
    }

    public GameplayUseValidatorByCoins(String referal, boolean available_video) {
        attributes.add("referal", referal);
        // The flag is handed to add as a boolean, not through setBooleanAttribute's 1/0 mapping.
        attributes.add("available_video", available_video);
    }
}
