/*
 * Receives Firebase messages. Braze pushes are handed to Braze's handler. For any other message,
 * the data entry "content" is parsed into a NotificationPayload, turned into localized text by
 * NotificationMessageFactory, and shown through UnityFCMNotificationManager. A message without
 * that entry produces no notification.
 */
package com.drabenex.apalabrados2.android.fcm;

import android.util.Log;

import com.braze.push.BrazeFirebaseMessagingService;
import com.drabenex.apalabrados2.android.fcm.message.NotificationMessageFactory;
import com.drabenex.apalabrados2.android.fcm.payload.NotificationPayload;
import com.drabenex.apalabrados2.android.fcm.payload.NotificationPayloadParser;
import com.drabenex.apalabrados2.android.fcm.service.UnityFCMNotificationManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class UnityFCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = "WordCrack2";

    public static final String NOTIFICATIONS_CHANNEL = "default";
    private static final String CONTENT_KEY = "content";

    private NotificationPayloadParser notificationPayloadParser = new NotificationPayloadParser();
    private NotificationMessageFactory messageFactory = new NotificationMessageFactory();

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        Log.v(TAG, "onMessageReceived");
        // super.onMessageReceived runs in both branches, before the branch-specific handling.
        if (BrazeFirebaseMessagingService.isBrazePushNotification(message)) {
            Log.v(TAG,"Firebase message received from Braze-Appboy!");
            super.onMessageReceived(message);
            BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, message);
            Log.v(TAG,"Firebase message received from Braze-Appboy! finished");
        } else {
            Log.v(TAG, "Firebase message received!" + message.getData().get(CONTENT_KEY));
            super.onMessageReceived(message);
            NotificationPayload payload = parseNotificationPayload(message);
            // A null payload, as when the content entry is missing, shows nothing.
            if (payload != null) {
                // For a type the factory does not know, the text passed on here is an empty
                // string.
                showNotification(generateNotificationMessage(payload), payload);
            }
        }
    }

    // Assumes the content is parseable; no error handling here
    private NotificationPayload parseNotificationPayload(RemoteMessage message) {
        String content = retrieveNotificationContent(message);
        return content != null? notificationPayloadParser.parseNotification(content) : null;
    }

    private String generateNotificationMessage(NotificationPayload payload) {
        return messageFactory.createFor(this, payload);
    }

    private String retrieveNotificationContent(RemoteMessage message) {
        return message != null ? message.getData().get(CONTENT_KEY) : null;
    }

    /**
     * The int returned by the manager is discarded by onMessageReceived.
     */
    private int showNotification(String title, NotificationPayload notificationPayload) {
        // The app_name string is passed twice, as channelId and as the fourth argument, and
        // initChannels runs before every show. If app_name is missing, both values are empty
        // strings.
        String channelId = NotificationMessageFactory.getAppName(this);
        UnityFCMNotificationManager.initChannels(this);
        return UnityFCMNotificationManager.showNotification(this, channelId, title, channelId, notificationPayload);
    }
}
