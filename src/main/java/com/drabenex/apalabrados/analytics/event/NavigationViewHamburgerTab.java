/*
 * Event with no attributes of its own, recorded under the NAVIGATION_VIEW_HAMBURGER_TAB key.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class NavigationViewHamburgerTab extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.NAVIGATION_VIEW_HAMBURGER_TAB;
    }

    public NavigationViewHamburgerTab() {
    }
}
