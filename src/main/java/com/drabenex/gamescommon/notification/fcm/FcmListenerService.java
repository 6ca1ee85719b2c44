package com.drabenex.gamescommon.notification.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.drabenex.gamescommon.notification.NotificationReceiver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives FCM messages and hands each payload to the app's NotificationReceiver; a new token is
 * registered again with the game server.
 */
public class FcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        Intent intent = new Intent(NotificationReceiver.ACTION_RECEIVE);
        intent.setPackage(getPackageName());
        intent.putExtras(data);
        sendBroadcast(intent);
    }

    @Override
    public void onNewToken(String token) {
        FcmFactory.createRegisterTokenTask(this).execute();
    }
}
