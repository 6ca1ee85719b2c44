/*
 * Handles message packets that carry no chat content: remote has-more markers, acks, unread badges
 * and delete events. Each one goes to the matching IXMPPClient callback, keyed by the conversation
 * ID taken from the sender address. A has-more packet is turned into a ChatMessageHasMore and ends
 * processing, so no ack, badge or event in that same packet is handled.
 */
package com.drabenex.chat.data.provider.xmpp.listener;

import com.drabenex.chat.data.ChatMessageHasMore;
import com.drabenex.chat.data.provider.xmpp.IXMPPClient;
import com.drabenex.chat.data.provider.xmpp.extension.AckPacketExtension;
import com.drabenex.chat.data.provider.xmpp.extension.BadgePacketExtension;
import com.drabenex.chat.data.provider.xmpp.extension.DeleteMessageData;
import com.drabenex.chat.data.provider.xmpp.extension.EventPacketExtension;
import com.drabenex.chat.data.provider.xmpp.extension.HasMorePacketExtension;

import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class NormalMessageListener implements PacketListener {

    private IXMPPClient mDataSource;

    public NormalMessageListener(IXMPPClient dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public void processPacket(Packet packet) throws SmackException.NotConnectedException {
        Message message = (Message) packet;
        String conversationId=((Message) message).getFrom().split("@")[0];

        AckPacketExtension ackExtension = (AckPacketExtension) message.getExtension("com:drabenex:ack");
        HasMorePacketExtension moreExtension = ((HasMorePacketExtension) message.getExtension("com:drabenex:more"));
        EventPacketExtension eventExtension = ((EventPacketExtension) message.getExtension("com:drabenex:event"));

        BadgePacketExtension badgeExtension = ((BadgePacketExtension) message.getExtension("com:drabenex:badge"));
        ChatMessageHasMore chatMessageHasMore;

        // In this branch the ack only supplies the delivered date. The return below means the ack,
        // badge and event handling that follows is skipped.
        if (moreExtension != null) { //Is a hasMore remote message
            chatMessageHasMore = new ChatMessageHasMore();
            chatMessageHasMore.setIsRemote(true);
            chatMessageHasMore.setRemainingMessages(moreExtension.getTotal());
            chatMessageHasMore.setHead(moreExtension.getHead());
            chatMessageHasMore.setTail(moreExtension.getTail());
            // The extension's time is used as milliseconds for both the date and the delivered
            // date. When an ack is present, its delivered time then replaces the delivered date.
            chatMessageHasMore.setDate(new Date(moreExtension.getTime()));
            chatMessageHasMore.setDateDelivered(new Date(moreExtension.getTime()));
            chatMessageHasMore.setRemoteId(message.getPacketID());
            if (ackExtension != null) {
                chatMessageHasMore.setDateDelivered(new Date(Long.valueOf(ackExtension.getDelivered().getTime())));
            }
            chatMessageHasMore.setConversationRemoteId(conversationId);
            chatMessageHasMore.setTextMessage("HAS MORE REMOTO " + moreExtension.getTotal());
            // The marker is stored as already read, so it is never counted as an unread message.
            chatMessageHasMore.setRead(true);
            mDataSource.onMessageReceived(chatMessageHasMore);

            return;
        } else {
            // Acks and badges are handled independently, so one packet can trigger both callbacks.
            if (ackExtension != null) { //Is a normal message with ack

                mDataSource.onAckReceived(ackExtension, conversationId);
            }

            if (badgeExtension != null) {
                mDataSource.onBadgeReceived(conversationId, badgeExtension.getUnread());
            }
        }

        if (eventExtension != null) {
            // "DM" treats the event data as a DeleteMessageData and forwards it as a single
            // message deletion. "DC" deletes the whole conversation named by the sender-derived
            // ID. Any other type is ignored.
            switch (eventExtension.getType()) {
                case "DM":
                    DeleteMessageData data =  (DeleteMessageData)eventExtension.getData();
                    mDataSource.onMessageDeleted(data);
                    break;
                case "DC":
                    mDataSource.onConversationDeleted(conversationId);
            }
        }
    }
}
