package com.drabenex.chat.data.provider.xmpp.provider;

import com.drabenex.chat.data.provider.xmpp.iq.SyncIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the answer to a sync request, an empty query element, as a successful SyncIQ.
 */
public class SyncIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        int depth = parser.getDepth();
        while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            parser.next();
        }
        return new SyncIQ(true);
    }
}
