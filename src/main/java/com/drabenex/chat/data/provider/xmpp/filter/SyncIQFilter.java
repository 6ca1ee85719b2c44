/*
 * Lets through only SyncIQ packets whose IQ type matches the type supplied when the filter is
 * created.
 */
package com.drabenex.chat.data.provider.xmpp.filter;

import com.drabenex.chat.data.provider.xmpp.iq.SyncIQ;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class SyncIQFilter implements PacketFilter {

    private IQ.Type type;

    public SyncIQFilter(IQ.Type type) {
        this.type = type;
    }

    @Override
    public boolean accept(Packet packet) {
        // The short-circuit && keeps null and other packet classes away from the cast.
        return (packet instanceof SyncIQ && ((SyncIQ) packet).getType().equals(type));
    }
}
