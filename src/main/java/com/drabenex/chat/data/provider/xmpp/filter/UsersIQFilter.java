/*
 * Filters for UsersIQ packets whose IQ type equals the constructor's type, so a collector waits
 * only for that kind of reply.
 */
package com.drabenex.chat.data.provider.xmpp.filter;

import com.drabenex.chat.data.provider.xmpp.iq.UsersIQ;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class UsersIQFilter implements PacketFilter {

    private IQ.Type mType;

    public UsersIQFilter(IQ.Type type) {
        mType = type;
    }

    @Override
    public boolean accept(final Packet packet)
    {
        // instanceof runs first, so a null or different packet is rejected before casting.
        return (packet instanceof UsersIQ && ((UsersIQ) packet).getType().equals(mType));
    }
}
