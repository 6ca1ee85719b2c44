/*
 * Event with no attributes of its own, recorded under the SKINS_CLICK_SKINS_BUTTON key.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class SkinsClickSkinsButton extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.SKINS_CLICK_SKINS_BUTTON;
    }

    public SkinsClickSkinsButton() {
    }
}
