/*
 * Forwards a conversation answer to the data source's onConversationUpdated; the packet is cast to
 * ConversationIQ, so any other packet type throws ClassCastException here.
 */
package com.drabenex.chat.data.provider.xmpp.iq.packet_processor;

import com.drabenex.chat.data.provider.xmpp.IQManager;
import com.drabenex.chat.data.provider.xmpp.IXMPPClient;
import com.drabenex.chat.data.provider.xmpp.iq.ConversationIQ;

import org.jivesoftware.smack.packet.Packet;

/**
 * A conversation this client asked for or created got its remote id.
 */
public class ConversationIQPacketProcessor extends IQPacketProcessor {

    public ConversationIQPacketProcessor(IQManager iqManager, IXMPPClient dataSource) {
        super(iqManager, dataSource);
    }

    @Override
    void doPacketUpdate(Packet packet) {
        mDataSource.onConversationUpdated((ConversationIQ) packet);
    }
}
