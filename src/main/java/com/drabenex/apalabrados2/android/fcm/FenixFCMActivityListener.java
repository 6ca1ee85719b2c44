/*
 * Turns an intent opened from a notification into a JSON string and sends it to Unity through
 * UnityBridge. onCreate sends it as OnNotificationPressedAppNotRunning and onNewIntent as
 * OnNotificationPressed. Both go through processIntent, which drops intents without a reason
 * extra; parseIntent then builds the JSON payload.
 */
package com.drabenex.apalabrados2.android.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drabenex.apalabrados2.android.FenixUnityActivityListener;
import com.drabenex.apalabrados2.android.fcm.service.UnityBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class FenixFCMActivityListener implements FenixUnityActivityListener {

    private static final String TAG = "Unity";
    private static final String NOTIFICATION_PRESSED = "OnNotificationPressed";
    private static final String NOTIFICATION_PRESSED_APP_NOT_RUNNING = "OnNotificationPressedAppNotRunning";
    private static final String REASON_KEY = "reason";
    private static final String GAME_ID_KEY = "gameId";
    private static final String OPPONENT_ID_KEY = "opponentId";
    private static final String CONVERSATION_ID_KEY = "conversationId";
    private static final String MESSAGE_ID_KEY = "messageId";

    @Override
    public void onCreate(Bundle savedInstanceState, Context context, Intent intent) {
        Log.v("DEEPLINK", "onCreate in listener");
        processIntent(NOTIFICATION_PRESSED_APP_NOT_RUNNING, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.v("DEEPLINK", "onNewIntent in listener");
        processIntent(NOTIFICATION_PRESSED, intent);
    }

    private void processIntent(String notificationPressedMessage, Intent intent) {
        Log.v("DEEPLINK", "processIntent in listener");
        // The reason extra is the only gate, so ordinary launches or deeplink intents that lack it
        // send nothing to Unity.
        String reason = intent.getStringExtra(REASON_KEY);
        if (reason == null) {
            Log.v(TAG, "No reason provided, skipping intent");
            return;
        }
        sendNotificationPressedMessage(notificationPressedMessage, parseIntent(intent, reason));
    }

    private JSONObject parseIntent(Intent intent, String reason) {
        Log.v("DEEPLINK", "parseIntent in listener");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(REASON_KEY, reason);

            // NEW_MESSAGE_V2 carries its ids as strings; every other reason is treated as a game
            // notification with long ids.
            if (reason.equals("NEW_MESSAGE_V2")) {
                // JSONObject.put with a null value removes the key, so a missing conversation or
                // message id is simply absent from the JSON.
                jsonObject.put(CONVERSATION_ID_KEY, intent.getStringExtra(CONVERSATION_ID_KEY));
                jsonObject.put(MESSAGE_ID_KEY, intent.getStringExtra(MESSAGE_ID_KEY));
            } else {
                // A missing extra, or one that is not a long, becomes 0. For example, reason
                // USER_PLAYED with no ids still sends
                // {"reason":"USER_PLAYED","gameId":0,"opponentId":0}.
                jsonObject.put(GAME_ID_KEY, intent.getLongExtra(GAME_ID_KEY, 0));
                jsonObject.put(OPPONENT_ID_KEY, intent.getLongExtra(OPPONENT_ID_KEY, 0));
            }

        } catch (JSONException e) {
            // After this error the partly filled object is still returned and sent.
            Log.e(TAG, "Failed to parse intent", e);
        }
        return jsonObject;
    }

    private void sendNotificationPressedMessage(String notificationPressedMessage, JSONObject jsonObject) {
        Log.v("DEEPLINK", "sendNotificationPressedMessage in listener");
        UnityBridge.sendMessage(notificationPressedMessage, jsonObject.toString());
    }
}
