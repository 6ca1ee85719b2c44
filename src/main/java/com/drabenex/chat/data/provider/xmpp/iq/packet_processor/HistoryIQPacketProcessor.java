package com.drabenex.chat.data.provider.xmpp.iq.packet_processor;

import com.drabenex.chat.data.provider.xmpp.IQManager;
import com.drabenex.chat.data.provider.xmpp.IXMPPClient;

import org.jivesoftware.smack.packet.Packet;

/**
 * The server has pushed the older messages of a conversation.
 */
public class HistoryIQPacketProcessor extends IQPacketProcessor {

    public HistoryIQPacketProcessor(IQManager iqManager, IXMPPClient dataSource) {
        super(iqManager, dataSource);
    }

    @Override
    void doPacketUpdate(Packet packet) {
        // The packet id is the local id of the "load more" row that asked for the history.
        mDataSource.onHistoryReceived(packet.getPacketID(), true);
    }
}
