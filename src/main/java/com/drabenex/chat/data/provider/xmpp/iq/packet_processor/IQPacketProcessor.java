/*
 * Handles only replies to IQ requests this client sent. A packet whose ID the IQManager still
 * tracks as sent is removed from that tracking and then passed to the subclass's doPacketUpdate.
 * Any other packet is ignored.
 */
package com.drabenex.chat.data.provider.xmpp.iq.packet_processor;

import com.drabenex.chat.data.provider.xmpp.IQManager;
import com.drabenex.chat.data.provider.xmpp.IXMPPClient;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Packet;

abstract class IQPacketProcessor implements PacketListener {

    private IQManager mIqManager;
    protected IXMPPClient mDataSource;


    public IQPacketProcessor(IQManager iqManager, IXMPPClient dataSource) {
        this.mIqManager = iqManager;
        mDataSource = dataSource;
    }

    @Override
    public void processPacket(Packet packet) throws SmackException.NotConnectedException {
        if (packetWasSent(packet)) {
            onPacketUpdated(packet);
        }
    }

    private boolean packetWasSent(Packet packet) {
        return mIqManager.isSentIQ(packet.getPacketID());
    }

    private void onPacketUpdated(Packet packet) {
        // The ID is untracked before the subclass runs, so a later packet with the same ID fails
        // packetWasSent and is not handled a second time.
        mIqManager.removeSentIQ(packet.getPacketID());
        doPacketUpdate(packet);
    }

    abstract void doPacketUpdate(Packet packet);
}
