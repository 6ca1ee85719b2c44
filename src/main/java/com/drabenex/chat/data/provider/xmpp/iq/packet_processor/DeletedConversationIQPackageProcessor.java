package com.drabenex.chat.data.provider.xmpp.iq.packet_processor;

import com.drabenex.chat.data.provider.xmpp.IQManager;
import com.drabenex.chat.data.provider.xmpp.IXMPPClient;

import org.jivesoftware.smack.packet.Packet;

/**
 * The server deleted a conversation this client asked to delete.
 */
public class DeletedConversationIQPackageProcessor extends IQPacketProcessor {

    public DeletedConversationIQPackageProcessor(IQManager iqManager, IXMPPClient dataSource) {
        super(iqManager, dataSource);
    }

    @Override
    void doPacketUpdate(Packet packet) {
        // The answer comes from the conversation's jabber id, whose node is its remote id.
        mDataSource.onConversationDeleted(packet.getFrom().split("@")[0]);
    }
}
