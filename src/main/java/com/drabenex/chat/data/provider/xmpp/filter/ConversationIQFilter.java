/*
 * Matches ConversationIQ packets whose IQ type equals the one given to the constructor, for use
 * wherever Smack takes a PacketFilter.
 */
package com.drabenex.chat.data.provider.xmpp.filter;

import com.drabenex.chat.data.provider.xmpp.iq.ConversationIQ;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class ConversationIQFilter implements PacketFilter {

    private IQ.Type mType;

    public ConversationIQFilter(IQ.Type type) {
        mType = type;
    }

    @Override
    public boolean accept(final Packet packet)
    {
        // A null packet or another packet class fails instanceof first, so the cast cannot throw.
        return (packet instanceof ConversationIQ && ((ConversationIQ) packet).getType().equals(mType));
    }
}
