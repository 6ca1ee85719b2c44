/*
 * Builds the NAVIGATION_VIEW_SHOP event, whose one attribute is the referal string given to the
 * constructor, stored as is.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class NavigationViewShop extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.NAVIGATION_VIEW_SHOP;
    }

    public NavigationViewShop(String referal) {
        attributes.add("referal", referal);
    }
}
