/*
 * Reads the unread attribute of a badge element and exposes it as an int.
 */
package com.drabenex.chat.data.provider.xmpp.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class BadgePacketExtension implements PacketExtension {

    private String unread;

    public BadgePacketExtension(String unread) {
        this.unread = unread;
    }

    /**
     * Parses on every call. A missing or non-numeric attribute makes Integer.valueOf throw
     * NumberFormatException; "7" gives 7.
     */
    public int getUnread() {
        return Integer.valueOf(unread);
    }

    @Override
    public String getElementName() {
        return "badge";
    }

    @Override
    public String getNamespace() {
        return "com:drabenex:badge";
    }

    @Override
    public String toXML() {
        return null;
    }


    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

            // Only the attribute is read; the parser is not advanced past the badge start tag.
            BadgePacketExtension badge = new BadgePacketExtension(parser.getAttributeValue("", "unread"));

            return badge;
        }
    }
}
