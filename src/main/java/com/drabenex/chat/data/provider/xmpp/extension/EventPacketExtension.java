/*
 * Parses an event element by its type attribute. The Provider keeps the extension being built in a
 * field, and the per-type helpers attach data to it: DM gathers comma-separated messageId text
 * into DeleteMessageData, and DC reads a date into DeleteConversationData. For the other types,
 * including unlisted ones, getData returns null. Callers pick the concrete data class from
 * getType.
 */
package com.drabenex.chat.data.provider.xmpp.extension;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventPacketExtension implements PacketExtension {

    private String type;

    private EventData data;

    public String getType() {
        return type;
    }

    public EventPacketExtension(String type) {
        this.type = type;
    }

    public void setData(EventData data) {
        this.data = data;
    }

    public EventData getData() {
        return this.data;
    }

    @Override
    public String getElementName() {
        return "event";
    }

    @Override
    public String getNamespace() {
        return "com:drabenex:event";
    }

    @Override
    public String toXML() {
        return null;
    }

    /**
     * Marker with no methods; a caller casts getData's result according to the type, e.g. to
     * DeleteMessageData for DM.
     */
    public interface EventData {

    }

    public static class Provider implements PacketExtensionProvider {

        /**
         * Shared by both helper loops and reset to false before each one, since a previous parse
         * leaves it true.
         */
        boolean done;
        /**
         * The extension from the most recent parseExtension call, which the helpers fill in.
         */
        private EventPacketExtension eventPacketExtension;

        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

            eventPacketExtension = new EventPacketExtension(parser.getAttributeValue("", "type"));

            // A missing type attribute gives null, and a switch on a null String throws
            // NullPointerException.
            switch (eventPacketExtension.getType()) {
                case "DM":
                    parseDeleteMessage(parser);
                    break;
                case "DC":
                    parseDeleteConversation(parser);
                    break;
                case "CA":
                    parseConversationAvatar(parser);
                    break;
                case "CT":
                    parseConversationTitle(parser);
                    break;
                case "GE":
                    parseGameEnded(parser);
                    break;
            }

            return eventPacketExtension;
        }

        private void parseGameEnded(XmlPullParser parser) {
        }

        private void parseConversationTitle(XmlPullParser parser) {
        }

        private void parseConversationAvatar(XmlPullParser parser) {
        }

        private void parseDeleteConversation(XmlPullParser parser) throws IOException, XmlPullParserException {
            DeleteConversationData data = new DeleteConversationData();

            done = false;
            // Stops at the first end tag not already consumed by nextText. With a single date
            // child, nextText leaves the parser on the date end tag, so the next end tag is the
            // event's own.
            while(!done) {
                switch (parser.next()) {

                    case XmlPullParser.START_TAG:
                        if ("date".equals(parser.getName()))
                            data.setDate(parser.nextText());
                        break;

                    case XmlPullParser.END_TAG:
                        done = true;
                        break;
                }
            }

            eventPacketExtension.setData(data);
        }

        private void parseDeleteMessage(XmlPullParser parser) throws IOException, XmlPullParserException {
            DeleteMessageData data = new DeleteMessageData();

            done = false;
            // Same stop rule as the DC loop. Several messageId children each append their split
            // ids to the same data object.
            while(!done) {
                switch (parser.next()) {

                    case XmlPullParser.START_TAG:
                        if ("messageId".equals(parser.getName()))
                            data.addMessageIds(parser.nextText());
                        break;

                    case XmlPullParser.END_TAG:
                        done = true;
                        break;
                }
            }

            eventPacketExtension.setData(data);
        }
    }
}
