/*
 * Event under SKINS_ATTEMP_TO_BUY_SKIN. Its constructor adds two string attributes, skin_code and
 * test_period, taken from its arguments in that order.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class SkinsAttempToBuySkin extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.SKINS_ATTEMP_TO_BUY_SKIN;
    }

    public SkinsAttempToBuySkin(String skinCode, String testPeriod) {
        attributes.add("skin_code", skinCode);
        attributes.add("test_period", testPeriod);
    }
}
