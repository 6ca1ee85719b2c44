/*
 * Turns each incoming chat packet into a ChatMessage and passes it to the data source's
 * onMessageReceived. Chat-state notifications are dropped before a message is built. Otherwise the
 * message type comes from the media extensions, and its status and dates come from the ack
 * extension or, if that is absent, from the current time. The conversation ID is taken from the
 * sender address.
 */
package com.drabenex.chat.data.provider.xmpp.listener;

import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ChatMessageType;
import com.drabenex.chat.data.provider.xmpp.IXMPPClient;
import com.drabenex.chat.data.provider.xmpp.extension.AckPacketExtension;
import com.drabenex.chat.data.provider.xmpp.extension.SenderPacketExtension;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;

public class ChatMessageListener implements PacketListener {

    private IXMPPClient mDataSource;

    public ChatMessageListener(IXMPPClient dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public void processPacket(Packet packet) throws SmackException.NotConnectedException {
        Message message = (Message) packet;
        // The conversation ID is whatever comes before the first '@' in the sender address, so
        // "42@host/res" gives "42". An address without '@' is used whole.
        String conversationId=((Message) message).getFrom().split("@")[0];

        DefaultPacketExtension imageExtension = (DefaultPacketExtension) message.getExtension("com:drabenex:image");
        DefaultPacketExtension audioExtension = (DefaultPacketExtension) message.getExtension("com:drabenex:audio");
        DefaultPacketExtension videoExtension = (DefaultPacketExtension) message.getExtension("com:drabenex:video");
        DefaultPacketExtension locationExtension = (DefaultPacketExtension) message.getExtension("com:drabenex:location");
        ChatStateExtension chatStateExtension = (ChatStateExtension) message.getExtension("http://jabber.org/protocol/chatstates");
        SenderPacketExtension senderExtension = (SenderPacketExtension) message.getExtension("com:drabenex:sender");

        // A chat-state notification produces no message, even if it also carries a body or other
        // extensions.
        if (chatStateExtension != null) {
            return;
        }

        // The media checks run in order image, audio, video, location. Each one found replaces any
        // message built before it, so if several are present the last one wins. With none present
        // the message is TEXT.
        ChatMessage newMessage = null;
        if ( imageExtension != null ) {
            newMessage = new ChatMessage(ChatMessageType.IMAGE);
            newMessage.setOrientation(imageExtension.getValue("orientation"));
            newMessage.setFileApiUrl(imageExtension.getValue("url"));
            newMessage.setThumbnailBase64(imageExtension.getValue("preview"));
            newMessage.setAttachmentStatus(6);
        }

        if ( audioExtension != null ) {
            newMessage = new ChatMessage(ChatMessageType.AUDIO);
            newMessage.setFileApiUrl(audioExtension.getValue("url"));
            // The length must be a decimal number. A missing or non-numeric value makes parseLong
            // throw a NumberFormatException out of processPacket, and no message is delivered.
            newMessage.setLength(Long.parseLong(audioExtension.getValue("length")));
            newMessage.setAttachmentStatus(6);
        }

        if ( videoExtension != null ) {
            newMessage = new ChatMessage(ChatMessageType.VIDEO);
            newMessage.setOrientation(videoExtension.getValue("orientation"));
            newMessage.setFileApiUrl(videoExtension.getValue("url"));
            newMessage.setThumbnailBase64(videoExtension.getValue("preview"));
            newMessage.setLength(Long.parseLong(videoExtension.getValue("length")));
            newMessage.setAttachmentStatus(6);
        }

        if ( locationExtension != null ) {
            newMessage = new ChatMessage(ChatMessageType.LOCATION);
            newMessage.setFileApiUrl(locationExtension.getValue("url"));
        }

        if  ( newMessage == null )  {
            newMessage = new ChatMessage(ChatMessageType.TEXT);
        }
        newMessage.setTextMessage(message.getBody());
        // The packet ID is the default remote ID. Further down it is replaced by the ack's message
        // ID when that ID is non-empty.
        newMessage.setRemoteId(message.getPacketID());
        AckPacketExtension ackExtension = (AckPacketExtension) message.getExtension("com:drabenex:ack");

        // With an ack, a delivered element sets status 4. A non-empty received list then sets
        // status 6, and because it runs later it wins when both are present. Without any ack the
        // message is stamped with the current time and gets status 8.
        if (ackExtension != null) {
            ackExtension.logAckExtensionInfo();
            if (ackExtension.getDelivered() != null) {
                final String time = ackExtension.getDelivered().getTime();
                // The time text is read as milliseconds since the epoch, so "1500" gives a date
                // 1.5 seconds after it. A non-numeric value throws a NumberFormatException.
                Date date = new Date(Long.valueOf(time));
                newMessage.setDateDelivered(date);
                newMessage.setDate(date);
                newMessage.setChatMessageStatus(4);
            }
            if (ackExtension.getReceivedArray() != null && ackExtension.getReceivedArray().size() > 0) {
                ArrayList<AckPacketExtension.ACKData> arrayData = ackExtension.getReceivedArray();
                HashMap<Long, Date> receivedMap = new HashMap<>();
                for (AckPacketExtension.ACKData aData : arrayData) {
                    // The map is keyed by user ID, so if the same user appears twice, the later
                    // entry's time is kept.
                    receivedMap.put(Long.valueOf(aData.getUserId()), new Date(Long.valueOf(aData.getTime())));
                }
                newMessage.setUsersReceived(receivedMap);
                newMessage.setChatMessageStatus(6);
            }
            if (ackExtension.getMessageId() != null && ackExtension.getMessageId().length() > 0) {
                newMessage.setRemoteId(ackExtension.getMessageId());
            }
        } else {
            newMessage.setDateDelivered(new Date());
            newMessage.setDate(new Date());
            newMessage.setChatMessageStatus(8);
        }

        if (senderExtension != null) {
            newMessage.setSender(mDataSource.assignContact(senderExtension.getId()));
        }

        // A message counts as read exactly when isMine reports it as the user's own.
        newMessage.setRead(newMessage.isMine());
        newMessage.setConversationRemoteId(conversationId);
        mDataSource.onMessageReceived(newMessage);

    }
}
