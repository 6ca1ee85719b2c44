/*
 * Records a view of the chat list with its referral, unread conversation count and active
 * conversation count.
 */
package com.drabenex.chat.analytics.event;

import com.drabenex.chat.analytics.ChatUserInfoKeys;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.useranalytics.UserInfoKey;

public class NavigationViewChatsEvent extends BaseEvent {
    @Override
    public UserInfoKey getEventName() {
        return ChatUserInfoKeys.NAVIGATION_VIEW_CHATS;
    }

    //<editor-fold desc="Constructor">
    public NavigationViewChatsEvent(ChatEvent.ChatEventFrom from, int activeConversations, int unreadConversations) {
        // The referral is the origin's plain string form with no renaming, unlike the chat window
        // event, so from must be non-null here.
        attributes.add("referral", from.toString());
        attributes.add("conversations_unread", unreadConversations);
        attributes.add("active_conversations", activeConversations);
    }
    //</editor-fold>

}
