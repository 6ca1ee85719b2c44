/*
 * Passes a users answer to onUsersUpdated; the cast to UsersIQ requires that only UsersIQ packets
 * reach this processor, otherwise it throws ClassCastException.
 */
package com.drabenex.chat.data.provider.xmpp.iq.packet_processor;

import com.drabenex.chat.data.provider.xmpp.IQManager;
import com.drabenex.chat.data.provider.xmpp.IXMPPClient;
import com.drabenex.chat.data.provider.xmpp.iq.UsersIQ;

import org.jivesoftware.smack.packet.Packet;

/**
 * The server answered a request for users' data.
 */
public class UsersIQPacketProcessor extends IQPacketProcessor {

    public UsersIQPacketProcessor(IQManager iqManager, IXMPPClient dataSource) {
        super(iqManager, dataSource);
    }

    @Override
    void doPacketUpdate(Packet packet) {
        mDataSource.onUsersUpdated((UsersIQ) packet);
    }
}
