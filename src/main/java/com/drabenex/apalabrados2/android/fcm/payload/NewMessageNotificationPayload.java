/*
 * Holds a chat-message notification: conversation id, message id, the other party's name and the
 * message text, all kept as the strings they were given. Its JSON form puts the type under
 * "reason", as the gameplay payload does, and adds only the two identifiers.
 */
package com.drabenex.apalabrados2.android.fcm.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMessageNotificationPayload extends NotificationPayload {

    private static final String REASON_KEY = "reason";
    private static final String CONVERSATION_ID_KEY = "conversationId";
    private static final String MESSAGE_ID_KEY = "messageId";

    private final String conversationId;
    private final String messageId;
    private final String interlocutorName;
    private final String messageBody;

    public NewMessageNotificationPayload(String notificationType, String conversationId, String messageId, String interlocutorName, String messageBody) {
        super(notificationType);
        this.conversationId = conversationId;
        this.messageId = messageId;
        this.interlocutorName = interlocutorName;
        this.messageBody = messageBody;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getInterlocutorName() {
        return interlocutorName;
    }

    public String getMessageBody() {
        return messageBody;
    }

    /**
     * The interlocutor name and message body are not written. org.json's put drops a key whose
     * value is null, so a null id is absent from the result rather than stored as null.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(REASON_KEY, super.getType());
        obj.put(CONVERSATION_ID_KEY, conversationId);
        obj.put(MESSAGE_ID_KEY, messageId);
        return obj;
    }

}
