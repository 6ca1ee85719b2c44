/*
 * Event with no attributes of its own, recorded under the NAVIGATION_VIEW_FRIENDS key.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class NavigationViewFriends extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.NAVIGATION_VIEW_FRIENDS;
    }

    public NavigationViewFriends() {
    }
}
