/*
 * Parses a sender element, keeping the text of its id child; toXML produces no output for it.
 */
package com.drabenex.chat.data.provider.xmpp.extension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class SenderPacketExtension implements PacketExtension {

    private String id;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getElementName() {
        return "sender";
    }

    @Override
    public String getNamespace() {
        return "com:drabenex:sender";
    }

    @Override
    public String toXML() {
        return null;
    }

    public static class Provider implements PacketExtensionProvider {

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

            // The id stays null if no id child appears before the loop ends.
            SenderPacketExtension sender = new SenderPacketExtension();

            boolean done = false;

            // Ends at the first end tag not consumed by nextText. With one id child, nextText
            // leaves the parser on the id end tag, so the next end tag is the sender's own. An
            // empty child such as <x/> would end it at once.
            while (!done) {

                switch ( parser.next() ) {

                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // nextText reads the element's text and leaves the parser on the id end
                        // tag.
                        if ("id".equals(parser.getName()))
                            sender.setId(parser.nextText());
                        break;

                    case XmlPullParser.END_TAG:
                        done = true;
                        break;

                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
            }

            return sender;
        }
    }
}
