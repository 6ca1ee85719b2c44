/*
 * Accepts a packet only when it is a DeleteConversationIQ and its IQ type equals the type fixed at
 * construction, such as RESULT or ERROR.
 */
package com.drabenex.chat.data.provider.xmpp.filter;

import com.drabenex.chat.data.provider.xmpp.iq.DeleteConversationIQ;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class DeleteConversationIQFilter implements PacketFilter {

    private IQ.Type mType;

    public DeleteConversationIQFilter(IQ.Type type) {
        mType = type;
    }

    public boolean accept(final Packet packet)
    {
        // The instanceof test runs before the cast, so a null or unrelated packet returns false.
        return (packet instanceof DeleteConversationIQ && ((DeleteConversationIQ) packet).getType().equals(mType));
    }
}
