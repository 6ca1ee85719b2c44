/*
 * Consumes the query element and returns a new, empty DeleteConversationIQ; no content of the
 * answer is read.
 */
package com.drabenex.chat.data.provider.xmpp.provider;

import com.drabenex.chat.data.provider.xmpp.iq.DeleteConversationIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the answer to a conversation delete, an empty query element.
 */
public class DeleteConversationIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        // The loop stops at the END_TAG of this same depth, skipping any children; for an empty
        // query a single next() reaches it.
        int depth = parser.getDepth();
        while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            parser.next();
        }
        return new DeleteConversationIQ();
    }
}
