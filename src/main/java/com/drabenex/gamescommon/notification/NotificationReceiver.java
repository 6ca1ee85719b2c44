/*
 * onReceive filters each push in order. Missing extras are dropped, a shown screen may consume the
 * push, the global notifications switch may block it, and a subclass maps the payload to a
 * BaseNotificationType. showNotification caches stackable pushes in the notification data source
 * and reads back every entry with the same id. It then builds either a single big-text
 * notification or an inbox-style one with one line per cached entry and a summary. Subclasses
 * supply the payload-to-type mapping and the status-bar icon.
 */
package com.drabenex.gamescommon.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;

import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.database.entity.NotificationsCache;
import com.drabenex.gamescommon.datasource.NotificationDataSource;
import com.drabenex.gamescommon.datasource.NotificationDataSource_;
import com.drabenex.gamescommon.notification.type.BaseNotificationType;
import com.drabenex.tools.notification.NotificationChannel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Receives a push (its payload as the intent's extras). A screen that is shown may take it through
 * NotificationListenerBinder; otherwise it becomes the system notification of its type, stacked
 * with the earlier ones of the same id that are still shown, while the settings' notifications are on.
 */
public abstract class NotificationReceiver extends BroadcastReceiver {

    /**
     * Action of the broadcast that hands a push to the app's receiver.
     */
    public static final String ACTION_RECEIVE = "com.drabenex.gamescommon.notification.RECEIVE";

    public enum NotificationStatus {
        /** The only notification of its id. */
        NOT_STACKED,
        /** Several, all about the same game or user. */
        STACKED_SAME_INFO,
        /** Several, about different games or users. */
        STACKED_MULTI_INFO
    }

    /**
     * Returning null drops the push without showing anything.
     */
    protected abstract BaseNotificationType getNotificationType(Context context, Bundle data);

    protected abstract int getStatusIcon();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }
        // Listeners get the payload before the preference check, so a shown screen still receives
        // pushes while notifications are switched off.
        if (NotificationListenerBinder_.getInstance_(context).broadcastNotification(data)) {
            return;
        }
        // Notifications count as on when the preference was never saved.
        if (!DrabenexGamesPreferences_.getInstance_(context).getBoolean(DrabenexGamesPreferences.Preference.NOTIFICATIONS, true)) {
            return;
        }
        BaseNotificationType type = getNotificationType(context, data);
        if (type != null) {
            showNotification(context, type);
        }
    }

    protected void showNotification(Context context, BaseNotificationType type) {
        NotificationDataSource dataSource = NotificationDataSource_.getInstance_(context);
        NotificationsCache entry = type.createNotificationCache();
        List<NotificationsCache> stack = null;
        // Only stackable types are cached; for the others stack stays null and the push shows
        // alone. The new entry is added before the read, so the stack always includes the current
        // push.
        if (type.stackable()) {
            dataSource.addNotification(entry);
            stack = dataSource.getNotificationsFor(type.getNotificationId());
        }

        // The settings' switches: sound and vibration are the notification's defaults before Android 8,
        // and the settings of the channel it is posted on from then on.
        DrabenexGamesPreferences preferences = DrabenexGamesPreferences_.getInstance_(context);
        boolean sound = preferences.getBoolean(DrabenexGamesPreferences.Preference.NOTIFICATIONS_SOUND, true);
        boolean vibrate = preferences.getBoolean(DrabenexGamesPreferences.Preference.NOTIFICATIONS_VIBRATE, true);
        // Each sound/vibration combination gets its own channel id because a channel's sound and
        // vibration cannot be changed once it exists. For example, sound off with vibration on
        // gives DEFAULT + "_silent".
        String channelId = NotificationChannel.DEFAULT + (sound ? "" : "_silent") + (vibrate ? "" : "_still");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(getStatusIcon())
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setWhen(System.currentTimeMillis())
                .setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0))
                .setAutoCancel(true);

        NotificationStatus status;
        // A stack of one entry is just the current push, so it is shown the same way as an
        // unstacked one.
        if (stack == null || stack.size() <= 1) {
            status = NotificationStatus.NOT_STACKED;
            SpannableString message = type.getNotificationMessage();
            builder.setContentText(message).setTicker(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        } else {
            Set<String> subjects = new HashSet<String>();
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            for (NotificationsCache cached : stack) {
                // A subject is a game id plus a user id, so repeated pushes about the same pair
                // count once. For example, entries 5/7, 5/7 and 6/7 give 2 subjects and
                // STACKED_MULTI_INFO.
                subjects.add(cached.getGameId() + "/" + cached.getUserId());
                if (cached.getMessage() != null) {
                    style.addLine(cached.getMessage());
                }
            }
            status = subjects.size() == 1 ? NotificationStatus.STACKED_SAME_INFO : NotificationStatus.STACKED_MULTI_INFO;
            // The summary receives the entry count and the distinct-subject count as its
            // arguments.
            SpannableString summary = type.getSummary(status, stack.size(), subjects.size());
            if (summary != null) {
                style.setSummaryText(summary);
                builder.setContentText(summary);
            } else {
                builder.setContentText(type.getNotificationMessage());
            }
            // The ticker keeps the current push's own message while the body shows the summary,
            // and the number badge is the stack size.
            builder.setTicker(type.getNotificationMessage()).setNumber(stack.size()).setStyle(style);
        }
        type.addActions(builder, status);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android 8, and an existing channel with this id is reused as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            android.app.NotificationChannel channel = new android.app.NotificationChannel(channelId,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
        }
        // Notifying with the type's id replaces the earlier notification of that id, which is why
        // a stack shows as a single entry.
        manager.notify(type.getNotificationId(), builder.build());
    }
}
