/*
 * Event under SKINS_NOT_BUY_SKIN_AFTER_TEST. skin_code is a plain string attribute, while
 * did_show_popup goes through setBooleanAttribute instead of attributes.add.
 */
package com.drabenex.apalabrados.analytics.event;

import com.drabenex.apalabrados.analytics.ApalabradosUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class SkinsNotBuySkinAfterTest extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ApalabradosUserInfoKeys.SKINS_NOT_BUY_SKIN_AFTER_TEST;
    }

    public SkinsNotBuySkinAfterTest(String skinCode, boolean didShowPopup) {
        attributes.add("skin_code", skinCode);
        setBooleanAttribute("did_show_popup", didShowPopup);
    }
}
