/*
 * Accepts HistoryIQ packets, including those built by HistoryIQ.Provider, whose IQ type equals the
 * one passed to the constructor.
 */
package com.drabenex.chat.data.provider.xmpp.filter;

import com.drabenex.chat.data.provider.xmpp.iq.HistoryIQ;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class HistoryIQFilter implements PacketFilter {

    private IQ.Type type;

    public HistoryIQFilter(IQ.Type type) {
        this.type = type;
    }

    @Override
    public boolean accept(Packet packet) {
        // Because of the instanceof check, a null or non-history packet gives false without a
        // cast.
        return (packet instanceof HistoryIQ && ((HistoryIQ) packet).getType().equals(type));
    }

}
