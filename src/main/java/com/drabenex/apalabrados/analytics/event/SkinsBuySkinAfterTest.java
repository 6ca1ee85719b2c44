/*
 * Event under SKINS_BUY_SKIN_AFTER_TEST. It carries only the skin_code attribute, without the
 * test_period that SkinsBuySkin adds.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class SkinsBuySkinAfterTest extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.SKINS_BUY_SKIN_AFTER_TEST;
    }

    public SkinsBuySkinAfterTest(String skinCode) {
        attributes.add("skin_code", skinCode);
    }
}
