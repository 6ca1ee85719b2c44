/*
 * Models an ack element and its Provider parser. Parsing reads messageId and trackingId from the
 * ack start tag, then walks child elements: delivered sets a single entry, while received and read
 * entries are appended in document order. toXML writes only the messageId back out, so the parsed
 * acks travel one way, from XML into this object.
 */
package com.drabenex.chat.data.provider.xmpp.extension;

import com.drabenex.chat.log.CLogger;

import java.util.ArrayList;
import java.util.Locale;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class AckPacketExtension implements PacketExtension {

    private String messageId;
    private String trackingId;
    /**
     * Null until a delivered child is parsed; a second delivered element replaces the first.
     */
    private ACKData delivered = null;
    /**
     * Start empty, so callers can iterate without a null check; the getters return these lists
     * themselves, so changes made through them change this extension.
     */
    private ArrayList<ACKData> received = new ArrayList<>();
    private ArrayList<ACKData> read = new ArrayList<>();


    public AckPacketExtension(String messageId) {
        this.messageId = messageId;
    }

    public ArrayList<ACKData> getRead(){
        return read;
    }

    /**
     * Logs messageId, delivered and each received entry; read entries are not logged.
     */
    public void logAckExtensionInfo(){
        CLogger.d("PLAY-1349","***********START ACK NORMALMESSAGELISTENER**********************");
        CLogger.d("PLAY-1349","AckPacketExtension NormalMessageListener");
        CLogger.d("PLAY-1349","MessageId:"+getMessageId());
        CLogger.d("PLAY-1349","delivered"+getDelivered());

            if(getReceivedArray().size()>0){
                for (AckPacketExtension.ACKData ack:getReceivedArray()){
                    CLogger.d("PLAY-1349","userId:"+ack.getUserId()+"  received time" + ack.getTime());
                }
            }

        CLogger.d("PLAY-1349","*********END ACK NORMALMESSAGELISTENER************************");

    }

    public void addToRead(ACKData read) {
        this.read.add(read);
    }

    public ACKData getDelivered() { return delivered; }

    public void setDelivered(ACKData delivered) {
        this.delivered = delivered;
    }

    public void addToReceived(ACKData received) {
        this.received.add(received);
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public String toXML() {

        // Writes only messageId with an empty read element. trackingId and the collected acks are
        // not serialized. Example: messageId m1 gives <ack xmlns="com:drabenex:ack" messageId="m1"
        // ><read/></ack>.
        return String.format(Locale.getDefault(), "<ack xmlns=\"com:drabenex:ack\" messageId=\"%s\" ><read/></ack>",
                escapeAttribute(getMessageId()));

    }

    /**
     * Returns null for null, which String.format then prints as "null". The ampersand is replaced
     * first so the entities added by later replacements are not escaped again: a&"b becomes
     * a&amp;&quot;b.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public ArrayList<ACKData> getReceivedArray(){
        return received;
    }

    @Override
    public String getElementName() {
        return "ack";
    }

    @Override
    public String getNamespace() {
        return "com:drabenex:ack";
    }

    /**
     * One acknowledgement: a time and a user id, both kept as the raw attribute strings.
     */
    public static class ACKData {

        private String time;
        private String userId;

        public ACKData(String time, String userId) {
            this.time = time;
            this.userId = userId;
        }

        public String getTime() {
            return time;
        }

        public String getUserId() {
            return userId;
        }

    }

    public static class Provider implements PacketExtensionProvider {

            boolean done;

        @Override

        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

            // The parser is on the ack start tag here, so these read its attributes; an absent
            // attribute comes back as null.
            AckPacketExtension ackExtension = new AckPacketExtension(parser.getAttributeValue("", "messageId"));
            ackExtension.setTrackingId(parser.getAttributeValue("", "trackingId"));

            // Moves into the element's content before the loop inspects events.
            int eventType = parser.next();
            while (!done) {

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:

                        CLogger.d("ACK PACKET EXTENSION", "***********START ACK**********************");
                        CLogger.d("ACK PACKET EXTENSION", "ACK  messageId:"+ackExtension.getMessageId());

                        break;

                    // Unknown child names are ignored. Example: <received time="t1" userId="u1"/>
                    // then <read time="t2" userId="u1"/> gives one received and one read entry.
                    case XmlPullParser.START_TAG:
                        String value = parser.getName();
                        switch (value) {
                            case "delivered":
                                // A delivered element carries no userId, so an empty string is
                                // stored.
                                ackExtension.setDelivered(new ACKData(parser.getAttributeValue("", "time"), ""));
                                CLogger.d("ACK PACKET EXTENSION", "DELIVERED time:"+parser.getAttributeValue("", "time"));
                                break;

                            case "received":
                                ackExtension.addToReceived(new ACKData(parser.getAttributeValue("", "time"), parser.getAttributeValue("", "userId")));
                                CLogger.d("ACK PACKET EXTENSION", "RECEIVED userId:"+parser.getAttributeValue("", "userId"));
                                break;

                            case "read":
                                ackExtension.addToRead(new ACKData(parser.getAttributeValue("", "time"), parser.getAttributeValue("", "userId")));
                                CLogger.d("ACK PACKET EXTENSION", "READ userId:"+parser.getAttributeValue("", "userId"));
                                break;
                        }

                        break;

                    case XmlPullParser.TEXT:
                        break;

                    case XmlPullParser.END_TAG:
                        // End tags of children such as received fall through to the next event;
                        // only the ack end tag finishes parsing.
                        if (parser.getName().equals("ack")) {
                            CLogger.d("ACK PACKET EXTENSION", "***********END ACK**********************");
                            return ackExtension;
                        }
                        break;

                    // Returns what was collected if the input ends before the ack end tag.
                    case XmlPullParser.END_DOCUMENT:
                        return ackExtension;
                }

                eventType = parser.next();
            }

            return ackExtension;
        }
    }
}
