/*
 * Parses a conversation IQ payload by reading the text of its id, type and users child elements
 * until the closing conversation tag. It then builds a ConversationIQ whose users text becomes a
 * list of numeric IDs. Elements with other names are skipped.
 */
package com.drabenex.chat.data.provider.xmpp.provider;

import com.drabenex.chat.data.ConversationType;
import com.drabenex.chat.data.provider.xmpp.iq.ConversationIQ;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ConversationIQProvider implements IQProvider {

    /**
     * This is the separator between user IDs inside the users element, so "12,34" names two users.
     */
    private final String ID_SEPARATOR = ",";

    public ConversationIQProvider(){}

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        boolean done = false;
        String id="";
        String interlocutors="";
        String type = "";
        // Only the end tag of the conversation element stops the loop. nextText has already
        // consumed the end tags of id, type and users, and the end tags of other children are
        // ignored.
        while(!done){
            int eventType = parser.next();
            switch (eventType){
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if("id".equals(name)){
                        id = parser.nextText();
                    }else if("type".equals(name)){
                        type = parser.nextText();
                    }else if("users".equals(name)){
                        interlocutors = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if("conversation".equals(parser.getName())){
                        done = true;
                    }
                break;
            }
        }
        // The type text must match a ConversationType constant name exactly. A missing type leaves
        // it as "", and then valueOf throws an IllegalArgumentException.
        return new ConversationIQ(id, ConversationType.valueOf(type), getInterlocutors(interlocutors));
    }

    /**
     * Splits a comma-separated ID list, e.g. "12,34" gives [12, 34] and "" gives []; an empty or
     * non-numeric entry within a non-empty list throws NumberFormatException.
     */
    private ArrayList<Long> getInterlocutors(String interlocutors) {
        ArrayList<Long> listInterlocutors = new ArrayList<>();
        if (interlocutors.isEmpty()) {
            return listInterlocutors;
        }
        for (String interlocutor : interlocutors.split(ID_SEPARATOR)) {
            listInterlocutors.add(Long.valueOf(interlocutor));
        }
        return listInterlocutors;
    }
}
