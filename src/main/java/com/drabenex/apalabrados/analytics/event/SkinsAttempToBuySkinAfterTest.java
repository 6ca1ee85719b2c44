/*
 * Event under SKINS_ATTEMP_TO_BUY_SKIN_AFTER_TEST. It carries only skin_code, with no test_period,
 * unlike SkinsAttempToBuySkin.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class SkinsAttempToBuySkinAfterTest extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.SKINS_ATTEMP_TO_BUY_SKIN_AFTER_TEST;
    }

    public SkinsAttempToBuySkinAfterTest(String skinCode) {
        attributes.add("skin_code", skinCode);
    }
}
