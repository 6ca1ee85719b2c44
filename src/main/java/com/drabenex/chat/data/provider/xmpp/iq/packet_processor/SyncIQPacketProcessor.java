package com.drabenex.chat.data.provider.xmpp.iq.packet_processor;

import com.drabenex.chat.data.provider.xmpp.IQManager;
import com.drabenex.chat.data.provider.xmpp.IXMPPClient;

import org.jivesoftware.smack.packet.Packet;

/**
 * The server has pushed every message missed since the last sync.
 */
public class SyncIQPacketProcessor extends IQPacketProcessor {

    public SyncIQPacketProcessor(IQManager iqManager, IXMPPClient dataSource) {
        super(iqManager, dataSource);
    }

    @Override
    void doPacketUpdate(Packet packet) {
        mDataSource.onSyncFinished();
    }
}
