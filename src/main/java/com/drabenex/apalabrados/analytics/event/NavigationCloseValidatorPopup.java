/*
 * Builds the NAVIGATION_CLOSE_VALIDATOR_POPUP event, whose only attribute is the available_video
 * flag.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class NavigationCloseValidatorPopup extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.NAVIGATION_CLOSE_VALIDATOR_POPUP;
    }

    public NavigationCloseValidatorPopup(boolean available_video) {
        // Added as a raw boolean, not the 1/0 form that setBooleanAttribute writes.
        attributes.add("available_video", available_video);
    }
}
