/*
 * Records opening the new single chat screen, attaching the caller's total chat count as
 * active_conversations.
 */
package com.drabenex.chat.analytics.event;

import com.drabenex.chat.analytics.ChatUserInfoKeys;
import com.drabenex.useranalytics.UserInfoKey;

public class NavigationViewNewSingleChatEvent extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ChatUserInfoKeys.NAVIGATION_VIEW_NEW_CHAT;
    }

//    <editor-fold desc="Constructor">
    public NavigationViewNewSingleChatEvent(int allChatsCount) {
        attributes.add("active_conversations", allChatsCount);
    }
//    </editor-fold>

}
