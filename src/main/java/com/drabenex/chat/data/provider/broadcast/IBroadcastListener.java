/*
 * Defines the callbacks that broadcast messages invoke from their execute method, with each
 * message type calling the one for its event. An implementation must supply all fifteen methods,
 * or extend DefaultBroacastListener and override only some of them.
 */
package com.drabenex.chat.data.provider.broadcast;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.identity.BaseContact;

import java.util.ArrayList;

public interface IBroadcastListener {
    void onConversationUpdated(Conversation conversation);
    void onConversationsUpdated(ArrayList<Conversation> chatList);
    void onMessageUpdated(ChatMessage message);
    void onMessageArrived(ChatMessage chatMessage);
    void onUserSentAMessage(ChatMessage message);
    void onUserLoadedMoreLocalMessages(ArrayList<ChatMessage> messages);
    void onChatLoaded(ArrayList<ChatMessage> messageList);
    void onLogIn();
    void onMessagesUpdated(ArrayList<ChatMessage> messageList);
    /**
     * Two overloads share this name, one for a single message and one for a list; implementers
     * receive each separately.
     */
    void onMessageDeleted(ChatMessage message);
    void onMessageDeleted(ArrayList<ChatMessage> messages);
    void onConversationDeleted(Conversation conversation);
    void onContactUpdated(BaseContact contact);
    void onContactsUpdated(ArrayList<BaseContact> contacts);
    void onNoSpaceOnDeviceToPerformAction(BroadcastMessageOnNoSpaceOnDeviceToPerformAction.NoSpaceOperation reason);
}
