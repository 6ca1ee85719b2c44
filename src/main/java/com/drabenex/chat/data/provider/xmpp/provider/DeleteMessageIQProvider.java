/*
 * Reads the text of an id element from a delete-message IQ payload and wraps it in a
 * DeleteMessageIQ. The id stays "" if no id element is found first.
 */
package com.drabenex.chat.data.provider.xmpp.provider;

import com.drabenex.chat.data.provider.xmpp.iq.DeleteMessageIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class DeleteMessageIQProvider implements IQProvider {
    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        boolean done = false;
        String id="";
        while(!done){
            int eventType = parser.next();
            switch (eventType){
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if("id".equals(name)){
                       id = parser.nextText();
                    }
                break;
                case XmlPullParser.END_TAG:
                    // The loop stops at the first end tag of any name. Because nextText has
                    // already consumed the id end tag, this is the enclosing element's end tag
                    // when id is the only child. Any other child element ends the loop at its own
                    // end tag.
                    done = true;
                break;
            }
        }
        return new DeleteMessageIQ(id);
    }
}
