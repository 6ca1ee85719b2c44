/*
 * Turns notification text shaped like a query string, such as "data.TYPE=NUDGE&data.GID=42", into
 * a payload object. parseNotification first splits the text into a key/value map.
 * buildNotification then uses the "data.TYPE" value to choose the chat or the gameplay payload,
 * and each create method reads its own keys from the map. Any failure along the way, including a
 * malformed field, is rethrown as an unchecked NotificationParserException that carries the input
 * text.
 */
package com.drabenex.apalabrados2.android.fcm.payload;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class NotificationPayloadParser {

    private static final String NOTIFICATION_TYPE = "data.TYPE";
    private static final String OPPONENT_ID = "data.U";
    private static final String OPPONENT_NAME = "data.OPP";
    private static final String GAME_ID = "data.GID";

    private static final String CONVERSATION_ID_KEY = "data.C";
    private static final String MESSAGE_ID_KEY = "data.MID";
    /**
     * This is the same key as OPPONENT_NAME; the notification type decides whether it is read as
     * an interlocutor name or an opponent name.
     */
    private static final String INTERLOCUTOR_NAME_KEY = "data.OPP";
    private static final String MESSAGE_BODY_KEY = "data.M";

    private static final String FIELD_REGEX = "&";
    private static final String FIELD_VALUE_SEPARATOR_REGEX = "=";

    /**
     * Returns null when the type key is absent or empty; on any Throwable it throws instead of
     * returning a partly built payload.
     */
    public NotificationPayload parseNotification(String notificationPayload) {
        try {
            Map<String, String> dataMap = parseData(notificationPayload);
            return buildNotification(dataMap);
        } catch (Throwable throwable) {
            throw new NotificationParserException("Error parsing notification content: " + notificationPayload, throwable);
        }
    }

    private Map<String, String> parseData(String notificationPayload) {
        String[] splitFields = notificationPayload.split(FIELD_REGEX);
        Map<String, String> dataMap = new HashMap<>();
        for (String fieldValue : splitFields) {
            // Limit -1 keeps an empty value, so "data.OPP=" maps to "". A field with no "=" yields
            // one element and throws, which parseNotification wraps. Only the text up to a second
            // "=" is kept. Repeated keys keep the last value: "a=1&a=2" gives a=2.
            String[] pairedFields = fieldValue.split(FIELD_VALUE_SEPARATOR_REGEX, -1);
            dataMap.put(pairedFields[0], pairedFields[1]);
        }
        return dataMap;
    }

    private NotificationPayload buildNotification(Map<String, String> dataMap) {

        for(String s : dataMap.keySet()){
            System.out.println("s = " + s);
            System.out.println(dataMap.get(s));
        }

        System.out.println("dataMap opp id = " + dataMap.get(OPPONENT_ID));
        System.out.println("dataMap = " + dataMap.get(OPPONENT_ID));
        String notificationType = dataMap.get(NOTIFICATION_TYPE);

        // Any non-empty type other than NEW_MESSAGE_V2, including NEW_MESSAGE and unknown values,
        // produces a gameplay payload.
        if (notificationType != null && !notificationType.isEmpty()) {
            if (notificationType.equals(NotificationTypes.NEW_MESSAGE_V2)) {
               return createNewMessageNotificationPayload(dataMap, notificationType);
            } else {
               return createGameplayNotificationPayload(dataMap, notificationType);
            }
        }
        return null;
    }

    /**
     * Missing keys become empty strings; values are stored as received, with no URL decoding,
     * unlike the opponent name of gameplay payloads.
     */
    private NotificationPayload createNewMessageNotificationPayload(Map<String, String> dataMap, String notificationType) {
        String conversationId = getValue(dataMap, CONVERSATION_ID_KEY);
        String messageId = getValue(dataMap, MESSAGE_ID_KEY);
        String interlocutorName = getValue(dataMap, INTERLOCUTOR_NAME_KEY);
        String messageBody = getValue(dataMap, MESSAGE_BODY_KEY);
        return new NewMessageNotificationPayload(notificationType, conversationId, messageId, interlocutorName, messageBody);
    }

    private NotificationPayload createGameplayNotificationPayload(Map<String, String> dataMap, String notificationType) {
        // A missing or non-numeric game id leaves gameId at 0 instead of failing; "data.GID=abc"
        // gives 0.
        long gameId = 0L;
        try {
            String gameIdString = dataMap.get(GAME_ID);
            gameIdString = defaultIfNull(gameIdString);
            gameId = Long.parseLong(gameIdString);
        }catch (NumberFormatException e){}
        // A missing opponent id parses as "0", but a non-numeric one throws NumberFormatException,
        // which parseNotification wraps.
        long opponentId = Long.parseLong(defaultIfNull(defaultIfNull(dataMap.get(OPPONENT_ID))));
        String opponentName = "";
        if(dataMap.containsKey(OPPONENT_NAME)){
            // The one-argument decode uses the platform default charset; both "%20" and "+" become
            // a space.
            opponentName = URLDecoder.decode(dataMap.get(OPPONENT_NAME));
        }
        return new GameplayNotificationPayload(notificationType, gameId, opponentId, opponentName);
    }

    private String getValue(Map<String, String> dataMap, String key) {
        return dataMap.containsKey(key) ? dataMap.get(key) : "";
    }

    private String defaultIfNull(String value) {
        return value == null ? "0" : value;
    }

    private static class NotificationParserException extends RuntimeException {
        public NotificationParserException(String message, Throwable exception) {
            super(message, exception);
        }
    }
}
