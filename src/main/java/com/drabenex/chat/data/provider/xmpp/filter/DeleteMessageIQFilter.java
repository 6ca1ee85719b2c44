/*
 * Matches DeleteMessageIQ packets of one IQ type, chosen when the filter is built, so a listener
 * sees only those replies.
 */
package com.drabenex.chat.data.provider.xmpp.filter;

import com.drabenex.chat.data.provider.xmpp.iq.DeleteMessageIQ;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class DeleteMessageIQFilter implements PacketFilter {

    private IQ.Type mType;

    public DeleteMessageIQFilter(IQ.Type type) {
        mType = type;
    }

    public boolean accept(final Packet packet)
    {
        // Null and other packet classes stop at instanceof, so the cast never fails.
        return (packet instanceof DeleteMessageIQ && ((DeleteMessageIQ) packet).getType().equals(mType));
    }
}
