/*
 * Callback contract the XMPP packet processors call into; each processor forwards its packet to
 * the one matching method, for example a users answer to onUsersUpdated and a sync answer to
 * onSyncFinished.
 */
package com.drabenex.chat.data.provider.xmpp;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.xmpp.extension.AckPacketExtension;
import com.drabenex.chat.data.provider.xmpp.extension.DeleteMessageData;
import com.drabenex.chat.data.provider.xmpp.iq.ConversationIQ;
import com.drabenex.chat.data.provider.xmpp.iq.DeleteMessageIQ;
import com.drabenex.chat.data.provider.xmpp.iq.UsersIQ;

/**
 * What XMPPManager and its listeners report to the chat data source.
 */
public interface IXMPPClient {

    void onMessageReceived(ChatMessage newMessage);

    void onLogIn();

    void onConversationUpdated(ConversationIQ conversationIQ);

    void onMessageDeleted(DeleteMessageIQ deleteMessageIQ);

    void onMessageDeleted(DeleteMessageData deleteMessageData);

    /**
     * Receives the node part of the sender's jabber id, the text before the first '@'.
     */
    void onConversationDeleted(String conversationRemoteId);

    void onUsersUpdated(UsersIQ usersIQ);

    void onBadgeReceived(String remoteId, int badge);

    void onAckReceived(AckPacketExtension ackPacketExtension, String remoteId);

    /**
     * HistoryIQPacketProcessor passes the packet id as conversationId and true for onInnerLoad.
     */
    void onHistoryReceived(String conversationId, boolean onInnerLoad);

    BaseContact assignContact(String from);

    void onSyncFinished();
}
