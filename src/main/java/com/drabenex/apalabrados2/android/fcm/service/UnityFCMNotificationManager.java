/*
 * Posts system notifications for parsed payloads and clears them on request. showNotification
 * builds a PendingIntent that reopens FenixUnityActivity with the payload's type and ids as
 * extras. It then builds the notification on the "default" channel, which initChannels creates on
 * Android 8.0+, and posts it under an id taken from the game id or chosen at random. One
 * NotificationManager is cached in a static field and shared by posting and clearing. Whichever
 * getter runs first fills it, from the given Context or from UnityPlayer.currentActivity.
 */
package com.drabenex.apalabrados2.android.fcm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import android.support.v4.app.NotificationCompat;

import com.drabenex.apalabrados2.android.FenixUnityActivity;
import com.drabenex.apalabrados2.android.R;
import com.drabenex.apalabrados2.android.fcm.payload.GameplayNotificationPayload;
import com.drabenex.apalabrados2.android.fcm.payload.NewMessageNotificationPayload;
import com.drabenex.apalabrados2.android.fcm.payload.NotificationPayload;
import com.drabenex.apalabrados2.android.fcm.payload.NotificationTypes;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class UnityFCMNotificationManager {

    private static final String TAG = UnityFCMNotificationManager.class.getSimpleName();
    private static final int NOTIFICATION_DELAY_MILLS = 500;
    private static final int REQUEST_CODE_UNITY_ACTIVITY = 1001;

    /**
     * This field is set lazily by whichever getter runs first and reused afterwards. If a clear
     * runs first, it reads UnityPlayer.currentActivity.
     */
    private static NotificationManager notificationManager;

    /**
     * Shared source of ids for notifications that take no game id; any int, negatives included,
     * can come out.
     */
    private static Random random = new Random();


    private static NotificationManager getNotificationManagerFromPlayer() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private static NotificationManager getNotificationManagerFromContext(Context this_) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this_.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }


    /**
     * Needed before posting on Android 8.0+, because buildNotification always targets channel
     * "default". Calling it again with the same id only updates the name and description.
     */
    public static void initChannels(Context context) {
        Log.v(TAG, "Initializing channels - BUILD VERSION: " + Build.VERSION.SDK_INT);

        // Check if we are using Android 8.0+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "default";
        String channelName = "Angry Words 2";
        String channelDescription = "Angry Words 2";
        int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel notificationChannel =
                new NotificationChannel(channelId, channelName, channelImportance);
        notificationChannel.setDescription(channelDescription);

        notificationManager.createNotificationChannel(notificationChannel);
    }


    /**
     * Returns the id it posted under, which clearNotification accepts. The intent is built first
     * because the notification embeds it.
     */
    public static int showNotification
            (Context this_, String title, String subTitle, String message, NotificationPayload notificationPayload) {
        Log.v("DEEPLINK", "showNotification");
        PendingIntent contentIntent = makeContentIntent(this_, notificationPayload);
        Notification notification = buildNotification(this_, title, subTitle, message, contentIntent);
        // Gameplay notifications reuse the game id as the notification id, so a newer notification
        // for the same game replaces the older one in the tray: game id 12345 posts as 12345. A
        // game id of Integer.MAX_VALUE or more keeps the random id, since the int cast would wrap;
        // 3000000000, for example, stays random.
        int notificationId = random.nextInt();
        //group notifications from the same game on the Topbar
        if(notificationPayload instanceof GameplayNotificationPayload) {
            long currentGameId = ((GameplayNotificationPayload) notificationPayload).getGameId();
            if (currentGameId < Integer.MAX_VALUE) {
                notificationId = (int) currentGameId;
            }
        }
        displayNotification(this_, notification, notificationId);
        return notificationId;
    }

    /**
     * Errors from notify are logged and not rethrown, so showNotification still returns the id
     * even if nothing was shown.
     */
    private static void displayNotification(Context this_, Notification notification, int notificationId) {
        Log.v("Unity", "Displaying notification on topbar: " + this_ + "_" + notificationId + " notification is null:" + (notification == null));
        try {
            getNotificationManagerFromContext(this_).notify(notificationId, notification);
        }catch (Exception e){
            Log.v("Unity", e.getMessage());
        }
    }

    private static Notification buildNotification(Context this_, String title, String subTitle, String message, PendingIntent contentIntent) {
        Log.v("DEEPLINK", "buildNotification");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this_.getApplicationContext());
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setContentIntent(contentIntent);
        builder.setTicker(message);
        builder.setContentText(subTitle);
        builder.setContentTitle(title);
        // This sets the displayed timestamp half a second ahead; it does not delay posting.
        // Auto-cancel removes the notification when it is tapped.
        builder.setWhen(System.currentTimeMillis() + NOTIFICATION_DELAY_MILLS);
        builder.setAutoCancel(true);
        // Must match the id created in initChannels; NotificationCompat ignores it below Android
        // 8.0.
        builder.setChannelId("default");
        Log.v("DEEPLINK", builder.getNotification().toString());

        Log.v("Unity", "Setting message");
        Log.v("Unity", "Package name: " + this_.getPackageName());
        builder.setSmallIcon(R.drawable.ic_stat);
        return builder.build();
    }

    private static PendingIntent makeContentIntent(Context this_, NotificationPayload notificationPayload) {
        Intent intent = new Intent(this_, FenixUnityActivity.class);

        String reason = notificationPayload.getType();
        intent.putExtra("reason", reason);
        // The casts rely on pairing: NEW_MESSAGE_V2 must come with a NewMessageNotificationPayload
        // and every other type with a GameplayNotificationPayload, as NotificationPayloadParser
        // builds them. Any other pairing throws ClassCastException.
        if (reason.equals(NotificationTypes.NEW_MESSAGE_V2)) {
            putNewMessageNotificationPayloadOnIntent((NewMessageNotificationPayload) notificationPayload, intent);
        } else {
            putGameplayNotificationPayloadOnIntent((GameplayNotificationPayload) notificationPayload, intent);
        }

        try {
            Log.v("Unity", "makeContentIntent: " + notificationPayload.getType() +
                    " json: " + notificationPayload.toJson());
        } catch (Exception e) {
            Log.v("Unity", e.getMessage());
        }

        int flags;
        // API 31 and later require PendingIntents to declare mutability, so FLAG_IMMUTABLE is
        // added there. FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new
        // extras.
        if(android.os.Build.VERSION.SDK_INT > 30){
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else{
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        Log.v("DEEPLINK", "flags: " + flags);


        // Masking with 0xfffffff keeps the low 28 bits of the clock, so the request code stays
        // non-negative after the int cast. Intents here differ only in extras, so two
        // notifications in the same millisecond share one PendingIntent, and the later extras
        // replace the earlier.
        return PendingIntent.getActivity(this_, (int) (System.currentTimeMillis() & 0xfffffffL), intent, flags);
    }

    private static void putGameplayNotificationPayloadOnIntent(GameplayNotificationPayload notificationPayload, Intent intent) {
        Log.v("DEEPLINK", "putGameplayNotificationPayloadOnIntent");
        intent.putExtra("gameId", notificationPayload.getGameId());
        intent.putExtra("opponentId", notificationPayload.getOpponentId());
    }

    private static void putNewMessageNotificationPayloadOnIntent(NewMessageNotificationPayload notificationPayload, Intent intent) {
        Log.v("DEEPLINK", "putNewMessageNotificationPayloadOnIntent");
        intent.putExtra("conversationId", notificationPayload.getConversationId());
        intent.putExtra("messageId", notificationPayload.getMessageId());
    }

    /**
     * Both clear methods get the manager through the Unity activity, so they need no Context. Pass
     * clearNotification an id as returned by showNotification.
     */
    static void clearNotification(int notificationId){
        Log.v(TAG, "Clearing notification: " + notificationId);
        getNotificationManagerFromPlayer().cancel(notificationId);
    }
    static void clearAllNotifications(){
        Log.v(TAG, "clearing all notifications");
        getNotificationManagerFromPlayer().cancelAll();
    }
}
