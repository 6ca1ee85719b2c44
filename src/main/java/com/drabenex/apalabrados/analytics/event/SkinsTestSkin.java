/*
 * Event under SKINS_TEST_SKIN. Its only attribute is skin_code, taken from the constructor
 * argument.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class SkinsTestSkin extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.SKINS_TEST_SKIN;
    }

    public SkinsTestSkin(String skinCode) {
        attributes.add("skin_code", skinCode);
    }
}
