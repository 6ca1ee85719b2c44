// Stand-in for the Braze SDK's push handling (not served here): recognises a Braze push by its "_ab" data key and shows nothing.
package com.braze.push;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class BrazeFirebaseMessagingService extends FirebaseMessagingService {

    private static final String BRAZE_PUSH_KEY = "_ab";

    public static boolean isBrazePushNotification(RemoteMessage message) {
        return message != null && "true".equals(message.getData().get(BRAZE_PUSH_KEY));
    }

    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage message) {
        return isBrazePushNotification(message);
    }
}
