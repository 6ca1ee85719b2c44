/*
 * Records a view of a chat window, with its referral and the count of unread messages.
 */
package com.drabenex.chat.analytics.event;

import com.drabenex.chat.analytics.ChatUserInfoKeys;
import com.drabenex.chat.utils.GameBridge;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.useranalytics.UserInfoKey;

public class NavigationViewChatEvent extends BaseEvent {

    @Override
    public UserInfoKey getEventName() {
        return ChatUserInfoKeys.NAVIGATION_VIEW_CHAT_WINDOW;
    }

    //<editor-fold desc="Constructor">
    public NavigationViewChatEvent(ChatEvent.ChatEventFrom from, int unreadMessages) {
        String referral;
        // A null origin is logged with a stack trace and tracked as "unknown". Otherwise its
        // string form is used with FRIEND_PROFILE's name replaced by "profile", so FRIEND_PROFILE
        // becomes "profile" and other origins keep their name unless it contains that text.
        if (from == null) {
            GameBridge.logStacktrace("Al crear el evento " + getEventName() + " el atributo referral es null. Se trackea como unknown");
            referral = "unknown";
        } else {
            referral = from.toString().replace(ChatEvent.ChatEventFrom.FRIEND_PROFILE.toString(), "profile");
        }
        attributes.add("referral", referral);
        attributes.add("messages_unread", unreadMessages);
    }
    //</editor-fold>
}
