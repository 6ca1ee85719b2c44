/*
 * Sends a SET IQ asking for one message to be deleted, with its id placed in an id element under
 * delete in the message namespace.
 */
package com.drabenex.chat.data.provider.xmpp.iq;

import java.io.Serializable;
import java.util.Locale;

import org.jivesoftware.smack.packet.IQ;

public class DeleteMessageIQ  extends IQ implements Serializable {

    private static final long serialVersionUID = -4885703291138009771L;

    private String messageId;

    public DeleteMessageIQ(String messageId) {
        this.messageId = messageId;
        this.setType(Type.SET);
    }

    @Override
    public CharSequence getChildElementXML() {
        // With %s, a null id is written as the text null.
        return String.format(Locale.getDefault(),
                "<delete xmlns=\"%s\"><id>%s</id></delete>", "com:drabenex:message", messageId);
    }
}
