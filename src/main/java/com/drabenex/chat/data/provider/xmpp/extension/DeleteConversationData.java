/*
 * Holds a DC event's date, parsed from text by Long.valueOf.
 */
package com.drabenex.chat.data.provider.xmpp.extension;

public class DeleteConversationData implements EventPacketExtension.EventData {

    private Long date;

    public void setDate(String date) {
        this.date = Long.valueOf(date);
    }
}
