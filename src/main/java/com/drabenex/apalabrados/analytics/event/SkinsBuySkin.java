/*
 * Event under SKINS_BUY_SKIN. Its constructor adds the skin_code and test_period string attributes
 * from its two arguments.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class SkinsBuySkin extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.SKINS_BUY_SKIN;
    }

    public SkinsBuySkin(String skinCode, String testPeriod) {
        attributes.add("skin_code", skinCode);
        attributes.add("test_period", testPeriod);
    }
}
