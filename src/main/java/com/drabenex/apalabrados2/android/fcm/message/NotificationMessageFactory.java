/*
 * Maps a notification type string to a formatter that builds the displayed text from a string
 * resource, looked up by name at runtime. Most gameplay types fill that resource's format with the
 * opponent's name, and NEW_MESSAGE_V2 fills it with the interlocutor name and the message body.
 * Several duel, question, invite and message types all return the REENGAGEMENT_MESSAGE text
 * unformatted. createFor picks the formatter by payload.getType() and returns an empty string for
 * unknown types, and getAppName reuses the same resource lookup.
 */
package com.drabenex.apalabrados2.android.fcm.message;

import android.content.Context;
import android.util.Log;

import com.drabenex.apalabrados2.android.fcm.payload.GameplayNotificationPayload;
import com.drabenex.apalabrados2.android.fcm.payload.NewMessageNotificationPayload;
import com.drabenex.apalabrados2.android.fcm.payload.NotificationPayload;

import java.util.HashMap;
import java.util.Map;

public class NotificationMessageFactory {

    /**
     * Filled once in the constructor and only read afterwards. Keys must match payload types
     * exactly, including case.
     */
    private final Map<String, NotificationMessageFormatter> formatters = new HashMap<>();

    public NotificationMessageFactory() {

        // USER_PLAYED also passes 20 to String.format, which ignores unused arguments. For
        // example, the format "%s played" with opponent Rival gives "Rival played", while "%s
        // played %d" gives "Rival played 20".
        formatters.put("USER_PLAYED", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                // The cast requires the payload to be a GameplayNotificationPayload; any other
                // class throws ClassCastException, which propagates to the caller.
                String opponentName = ((GameplayNotificationPayload) payload).getOpponentName();
                Log.v("Unity", "Notification with opponentName: " + opponentName);
                String notificationFormat = getStringResourceByName(context,"USER_PLAYED");
                Log.v("Unity", "Notification with string format: " + notificationFormat);
                // If the resource is missing, the format is an empty string and so is the result.
                String notification = String.format(notificationFormat, opponentName, 20);
                Log.v("Unity", "Notification is: " + notification);
                return notification;
            }
        });

        formatters.put("GAME_EXPIRED", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                // This is the pattern shared by the opponent-name types: read the resource named
                // after the key and fill it with getOpponentName().
                return String.format(getStringResourceByName(context,"GAME_EXPIRED"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("YOU_LOST", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return String.format(getStringResourceByName(context,"YOU_LOST"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("YOU_WIN", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return String.format(getStringResourceByName(context,"YOU_WIN"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("USER_REJECT", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return String.format(getStringResourceByName(context,"USER_REJECT"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("USER_RESIGN", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return String.format(getStringResourceByName(context,"USER_RESIGN"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("GAME_NEARLY_TO_EXPIRE", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                // The key and the resource name differ here: GAME_NEARLY_TO_EXPIRE reads
                // notification_game_to_expire.
                return String.format(getStringResourceByName(context,"notification_game_to_expire"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("NEW_GAME", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return String.format(getStringResourceByName(context,"NEW_GAME"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });


        formatters.put("NEW_GAME_EXPIRED", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return String.format(getStringResourceByName(context,"NEW_GAME_EXPIRED"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("TURN_EXPIRED", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return String.format(getStringResourceByName(context,"TURN_EXPIRED"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("USER_PASS", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return String.format(getStringResourceByName(context,"USER_PASS"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("USER_SWAP", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return String.format(getStringResourceByName(context,"USER_SWAP"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("DUEL_ENDED_LOST", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                // The duel types ignore the payload entirely and return the shared text as is, so
                // any payload class works for them.
                return getStringResourceByName(context,"REENGAGEMENT_MESSAGE");
            }
        });

        formatters.put("DUEL_ENDED_WON", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return getStringResourceByName(context,"REENGAGEMENT_MESSAGE");
            }
        });

        formatters.put("DUEL_GROUP_ENDED_LOST", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return getStringResourceByName(context,"REENGAGEMENT_MESSAGE");
            }
        });

        formatters.put("DUEL_GROUP_ENDED_WON", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return getStringResourceByName(context,"REENGAGEMENT_MESSAGE");
            }
        });

        formatters.put("DUEL_GROUP_STARTED", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return getStringResourceByName(context,"REENGAGEMENT_MESSAGE");
            }
        });

        formatters.put("DUEL_STARTED", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return getStringResourceByName(context,"REENGAGEMENT_MESSAGE");
            }
        });

        formatters.put("LIVES_FILL", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                // The LIVES_FILL types read their own same-named resources without formatting, and
                // never touch the payload.
                return getStringResourceByName(context,"LIVES_FILL");
            }
        });

        // LIVES_FILL_ and LIVES_FILL__plural are separate keys, each tied to its own resource.
        formatters.put("LIVES_FILL_", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return getStringResourceByName(context,"LIVES_FILL_");
            }
        });

        formatters.put("LIVES_FILL__plural", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return getStringResourceByName(context,"LIVES_FILL__plural");
            }
        });

        formatters.put("NEARLY_EXPIRED", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                // Like the other formatted types, this cast means the payload must be a
                // GameplayNotificationPayload.
                return String.format(getStringResourceByName(context,"NEARLY_EXPIRED"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("NEW_APP", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return String.format(getStringResourceByName(context,"NEW_APP"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("NEW_MESSAGE", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                // NEW_MESSAGE gets the shared generic text, unlike NEW_MESSAGE_V2 below, which
                // formats in the sender and the body.
                return getStringResourceByName(context,"REENGAGEMENT_MESSAGE");
            }
        });

        formatters.put("NUDGE", new NotificationMessageFormatter() {
            public String format(Context context,  NotificationPayload payload) {
                return String.format(getStringResourceByName(context,"NUDGE"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("QUESTION_APPROVAL", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                // The question, round and invite types below also return only the shared text.
                return getStringResourceByName(context,"REENGAGEMENT_MESSAGE");
            }
        });

        formatters.put("QUESTION_DISAPPROVAL", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return getStringResourceByName(context,"REENGAGEMENT_MESSAGE");
            }
        });

        formatters.put("ROUND_PLAY", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return getStringResourceByName(context,"REENGAGEMENT_MESSAGE");
            }
        });

        formatters.put("USER_INVITE", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                return getStringResourceByName(context,"REENGAGEMENT_MESSAGE");
            }
        });

        formatters.put("FRIENDLY_TEAM_DUEL_INVITATION", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                // The team duel invitation is formatted with the opponent's name, like the
                // gameplay types.
                return String.format(getStringResourceByName(context,"FRIENDLY_TEAM_DUEL_INVITATION"), ((GameplayNotificationPayload)payload).getOpponentName());
            }
        });

        formatters.put("NEW_MESSAGE_V2", new NotificationMessageFormatter() {
            public String format(Context context, NotificationPayload payload) {
                // Takes two arguments in order, interlocutor name then message body, and requires
                // a NewMessageNotificationPayload. For example, "%1$s: %2$s" with name Rival and
                // body Hi gives "Rival: Hi".
                return String.format(getStringResourceByName(context,"NEW_MESSAGE_V2"), ((NewMessageNotificationPayload)payload).getInterlocutorName(), ((NewMessageNotificationPayload)payload).getMessageBody());
            }
        });

    }

    /**
     * Resolves a string resource by name within the app's package using getIdentifier, which
     * returns 0 when no such resource exists. That case yields an empty string instead of
     * throwing. Each call also prints the key, the package and the resolved id to standard output.
     */
    private static String getStringResourceByName(Context context, String aString) {
        System.out.println("key = " + aString);
        String packageName = context.getPackageName();
        System.out.println("packageName = " + packageName);
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        System.out.println("resId = " + resId);

        return resId == 0 ? "" : context.getString(resId);
    }

    public String createFor(Context context, NotificationPayload payload) {
        String notificationType = payload.getType();
        // A type with no entry, including a null type, which HashMap accepts as a lookup key,
        // falls through to the empty string.
        boolean formatterExists = formatters.containsKey(notificationType);
        Log.v("Unity", "Formatting notification with Type=" + notificationType + " and Formatter Exists=" + formatterExists);

        if (formatterExists) {
            NotificationMessageFormatter formatter = formatters.get(notificationType);
            if (formatter != null) {
                // Exceptions from the formatter, such as a failed cast or a format/argument
                // mismatch, are not caught here.
                String notification = formatter.format(context, payload);
                Log.v("Unity", "Notification to show: " + notification);
                return notification;
            }
        }

        return "";
    }

    public static String getAppName(Context context) {
        // Returns an empty string when app_name is absent, and the messaging service then uses
        // that value as its channel id.
        return getStringResourceByName(context, "app_name");
    }
}
