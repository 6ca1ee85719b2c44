/*
 * Records a view of single chat options. The two factories build the event and tag where it was
 * opened from, as "chat_window" or "chat_list".
 */
package com.drabenex.chat.analytics.event;

import com.drabenex.chat.analytics.ChatUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class NavigationViewSingleChatOptionsEvent extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ChatUserInfoKeys.NAVIGATION_VIEW_SINGLE_CHAT_OPTIONS;
    }

//    <editor-fold desc="Factories">
    public static NavigationViewSingleChatOptionsEvent fromMenu() {
        return makeNavigationViewWithReferralAttribute("chat_window");
    }

    public static NavigationViewSingleChatOptionsEvent fromList() {
        return makeNavigationViewWithReferralAttribute("chat_list");
    }

    /**
     * No constructor is declared, so the implicit public one also exists, and an event made
     * through it directly starts with no referral.
     */
    private static NavigationViewSingleChatOptionsEvent makeNavigationViewWithReferralAttribute(String value) {
        NavigationViewSingleChatOptionsEvent event = new NavigationViewSingleChatOptionsEvent();
        event.attributes.add("referral", value);
        return event;
    }
//    </editor-fold>
}
