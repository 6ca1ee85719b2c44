/*
 * Builds the GAMEPLAY_USE_VALIDATOR_BY_VIDEO_AD event, which carries only the referal string, the
 * same attribute the coin and popup events record.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class GameplayUseValidatorByVideoAd extends BaseEvent {

    public GameplayUseValidatorByVideoAd(String referal) {
        attributes.add("referal", referal);
    }

    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.GAMEPLAY_USE_VALIDATOR_BY_VIDEO_AD;
    }

}
