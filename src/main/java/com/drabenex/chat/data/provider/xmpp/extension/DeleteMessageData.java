/*
 * Collects message ids for a DM event; each call splits its text on commas and appends the parts.
 */
package com.drabenex.chat.data.provider.xmpp.extension;

import java.util.ArrayList;

public class DeleteMessageData implements EventPacketExtension.EventData {

    private ArrayList<String> messagesId = new ArrayList<>();

    /**
     * Example: "m1,m2" adds m1 then m2, after any ids added by earlier calls.
     */
    public void addMessageIds(String messageIds) {
        for (String messageId : messageIds.split(","))
            messagesId.add(messageId);
    }

    public ArrayList<String> getIds() {
        return this.messagesId;
    }

}
