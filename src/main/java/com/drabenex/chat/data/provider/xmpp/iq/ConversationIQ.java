/*
 * Builds the outgoing IQ for the conversation namespace in one of two forms, chosen by whether a
 * conversation id is present: a GET query naming an existing conversation, or a SET create request
 * carrying the conversation type and member ids. The constructor sets the IQ type from that
 * choice, and getChildElementXML writes the matching element, calling formatInterlocutors to join
 * the members into one comma list.
 */
package com.drabenex.chat.data.provider.xmpp.iq;

import com.drabenex.chat.data.ConversationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.jivesoftware.smack.packet.IQ;

public class ConversationIQ extends IQ implements Serializable {

    private static final long serialVersionUID = 1299378991174607333L;

    private final String ID_SEPARATOR = ",";

    private ArrayList<Long> ids;

    private String conversationID;

    private ConversationType conversationType;

    /**
     * The members list is stored by reference, not copied; a null or empty id selects the create
     * form.
     */
    public ConversationIQ(String conversationID, ConversationType type, ArrayList<Long> members) {
        this.ids = members;

        this.conversationID = conversationID;

        conversationType = type;

        if (this.conversationID != null && this.conversationID.length() > 0) {
            this.setType(Type.GET);
        }
        else {
            this.setType(Type.SET);
        }
    }

    @Override
    public CharSequence getChildElementXML() {

        String childElement;

        if (conversationID != null && conversationID.length() > 0) { // Method get
            this.setType(Type.GET);
            childElement = String.format(Locale.getDefault(), "<query xmlns=\"%s\"><id>%s</id></query>", "com:drabenex:conversation", conversationID);
        }
        else {
            // The type is written through its toString, and null members give an empty users
            // element.
            childElement = String.format(Locale.getDefault(), "<create xmlns=\"%s\"><type>%s</type><users>%s</users></create>", "com:drabenex:conversation", conversationType, formatInterlocutors(ids));
        }

        return childElement;
    }

    public String getConversationID() {
        return conversationID;
    }

    public ArrayList<Long> getParticipants() {
        return ids;
    }

    /**
     * Joins ids with commas and no trailing separator: [3, 7, 9] gives "3,7,9", one id gives "3",
     * and a null or empty list gives "".
     */
    private String formatInterlocutors(ArrayList<Long> interlocutors) {

        StringBuilder idBuilder = new StringBuilder();

        int windowIndex = 0;
        if (interlocutors != null && interlocutors.size() > 0)
            idBuilder.append(interlocutors.get(windowIndex++));

        int items = interlocutors != null ? interlocutors.size() : 0;
        for (int i = windowIndex; i < items; i++) {
            idBuilder.append(ID_SEPARATOR);
            idBuilder.append(interlocutors.get(i));
        }

        return idBuilder.toString();
    }

}
