/*
 * Builds the NAVIGATION_SHOW_VALIDATOR_POPUP event, whose one attribute is the referal string
 * passed to the constructor, stored unchanged.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class NavigationShowValidationPopup extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.NAVIGATION_SHOW_VALIDATOR_POPUP;
    }

    public NavigationShowValidationPopup(String referal) {
        attributes.add("referal", referal);
    }
}
