/*
 * Sends a SET IQ whose child is a bare delete element in the conversation namespace, carrying no
 * id or other data.
 */
package com.drabenex.chat.data.provider.xmpp.iq;

import java.io.Serializable;

import org.jivesoftware.smack.packet.IQ;

public class DeleteConversationIQ extends IQ implements Serializable {

    public DeleteConversationIQ() {
        this.setType(Type.SET);
    }

    @Override
    public CharSequence getChildElementXML() {
        return "<delete xmlns=\"com:drabenex:conversation\"/>";
    }
}
