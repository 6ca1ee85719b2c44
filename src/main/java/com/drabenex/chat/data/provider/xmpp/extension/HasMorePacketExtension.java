/*
 * Holds a more element's total, time, head and tail. Provider fills them from the element's
 * attributes and its head and tail children, and toXML writes back everything except time.
 */
package com.drabenex.chat.data.provider.xmpp.extension;

import com.drabenex.chat.log.CLogger;

import java.util.Locale;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class HasMorePacketExtension implements PacketExtension {

    private int mTotal;
    private String mHead;
    private String mTail;
    /**
     * Stays 0 when the time attribute is missing or unparsable.
     */
    private long mTime;

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public String getHead() {
        return mHead;
    }

    public void setHead(String head) {
        mHead = head;
    }

    public String getTail() {
        return mTail;
    }

    public void setTail(String tail) {
        mTail = tail;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    @Override
    public String toXML() {

        // time is not written out, and a null head or tail prints as "null". Example: total 3,
        // head a, tail b gives total="3"><head>a</head><tail>b</tail>. %d uses ASCII
        // digits.
        return String.format(Locale.US, "<more xmlns=\"com:drabenex:more\" total=\"%d\"><head>%s</head><tail>%s</tail></more>",
                getTotal(), getHead(), getTail());

    }

    @Override
    public String getElementName() {
        return "more";
    }

    @Override
    public String getNamespace() {
        return "com:drabenex:more";
    }

    public static class Provider implements PacketExtensionProvider {

        boolean done;

        @Override

        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

            HasMorePacketExtension extension = new HasMorePacketExtension();
            // Both parses share one try block, so a failing total skips time as well. Example:
            // total="5" time="x" gives total 5 and time 0. A failure is only logged, and parsing
            // of head and tail continues.
            try {
                extension.setTotal(Integer.valueOf(parser.getAttributeValue("", "total")));
                extension.setTime(Long.valueOf(parser.getAttributeValue("", "time")));
            } catch (Exception e) {
                CLogger.d("HasMorePacketExtension", "HasMoreExtension parser", e);
            }
            // Holds the name of the open element, cleared on its end tag, so text goes to head
            // or tail only while inside that element.
            String value = "";
            // The parser starts on the more start tag whose attributes were just read; next()
            // moves into its content.
            int eventType = parser.next();
            // The loop exits by returning at the more end tag or by breaking at the end of input.
            while (!done) {

                if (eventType == XmlPullParser.START_DOCUMENT) {

                } else if (eventType == XmlPullParser.START_TAG) {
                    value = parser.getName();
                } else if (eventType == XmlPullParser.END_TAG) {
                    value = "";
                    // End tags of head and tail only clear value; parsing continues until the more
                    // element closes.
                    if (parser.getName().equals("more"))
                        return extension;
                } else if (eventType == XmlPullParser.TEXT) {

                    if ("head".equals(value)) {
                        // Text outside head or tail, such as whitespace between children, is
                        // skipped because value is empty then.
                        extension.setHead(parser.getText());
                    } else if ("tail".equals(value)) {
                        extension.setTail(parser.getText());
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {

                    break;
                }

                eventType = parser.next();
            }

            return extension;
        }
    }
}
