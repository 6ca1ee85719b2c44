package com.drabenex.chat.data.provider.xmpp.iq.packet_processor;

import com.drabenex.chat.data.provider.xmpp.IQManager;
import com.drabenex.chat.data.provider.xmpp.IXMPPClient;
import com.drabenex.chat.data.provider.xmpp.iq.DeleteMessageIQ;

import org.jivesoftware.smack.packet.Packet;

/**
 * The server deleted a message this client asked to delete; the packet id is the local message id.
 */
public class DeletedMessageIQPacketProcessor extends IQPacketProcessor {

    public DeletedMessageIQPacketProcessor(IQManager iqManager, IXMPPClient dataSource) {
        super(iqManager, dataSource);
    }

    @Override
    void doPacketUpdate(Packet packet) {
        mDataSource.onMessageDeleted((DeleteMessageIQ) packet);
    }
}
