/*
 * Notification that a new user has joined. It reads that user's id and decoded name from the
 * payload, groups under the USER notification id, and can stack. Tapping it opens the dashboard in
 * every state. When unstacked it also adds a "view profile" button: on newer platforms that opens
 * the profile over the dashboard, and on older ones it opens a dashboard intent aimed at the
 * profile. The cache entry stores the notification id, message, user id and name.
 */
package com.drabenex.apalabrados.notification.type;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.SpannableString;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.ui.ProfileActivity;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.gamescommon.analyticsevent.ProfileEvent;
import com.drabenex.gamescommon.database.entity.NotificationsCache;
import com.drabenex.gamescommon.notification.NotificationReceiver;
import com.drabenex.gamescommon.notification.type.BaseNotificationType;

public class NewAppNotificationType extends BaseNotificationType {

    /**
     * Field initializers run after the super constructor, so the payload is already in
     * notificationInfo.
     */
    final long newUserId = getLong(notificationInfo, "data.NID");

    final String newUsername = decode(getString(notificationInfo, "data.UNM"));

    public NewAppNotificationType(Context context, Bundle notification) {
        super(context, notification);
    }

    @Override
    public int getNotificationId() {
        return NotificationData.NotificationId.USER.getId();
    }

    @Override
    public SpannableString getNotificationMessage() {
        return SpannableString.valueOf(context.getString(R.string.notification_user_joined,
                newUsername));
    }

    @Override
    public SpannableString getNotificationStackedMessage() {
        return null;
    }

    @Override
    public SpannableString getSummary(NotificationReceiver.NotificationStatus status, Object... args) {
        if (status == NotificationReceiver.NotificationStatus.STACKED_MULTI_INFO) {
            // In a stack that mixes several notifications, the args are passed unchanged as format
            // arguments.
            return SpannableString.valueOf(context.getString(com.drabenex.chatxmpp.R.string
                    .new_messages_conversations, args));
        }
        if (status == NotificationReceiver.NotificationStatus.STACKED_SAME_INFO) {
            // args[0] must be an Integer. It picks the plural form, and all the args fill in the
            // text.
            Integer count = (Integer) args[0];
            return SpannableString.valueOf(context.getResources()
                    .getQuantityString(com.drabenex.chatxmpp.R.plurals.new_messages,
                            count, args));
        }
        // Unstacked notifications have no summary.
        return null;
    }

    @Override
    public boolean stackable() {
        return true;
    }

    @Override
    public NotificationsCache createNotificationCache() {
        NotificationsCache not = super.createNotificationCache();
        // The id is set here, so the cache entry is grouped under USER. The message is stored too,
        // unlike in the game types.
        not.setNotificationId(getNotificationId());
        not.setMessage(getNotificationMessage()).setUserId(newUserId).setUsername(newUsername);
        return not;
    }

    public PendingIntent getProfileAction() {
        PendingIntent pendingIntent;
        // On newer platforms the profile is stacked over the dashboard, so Back returns there. The
        // source tag records that the profile was opened from a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(DashboardTabsActivity.getIntent(context)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            stackBuilder.addNextIntent(ProfileActivity.getIntent(context, newUserId,
                    ProfileEvent.ProfileEventFrom.NOTIFICATION.toString()));
            // A time-based request code stops FLAG_UPDATE_CURRENT from overwriting an earlier
            // notification's profile target.
            pendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // On older platforms there is no back stack, so the dashboard intent carries the
            // profile target itself.
            Intent pIntent = DashboardTabsActivity.getNotificationProfileIntent(context,
                    type, newUserId);
            pendingIntent = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), pIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return pendingIntent;
    }

    public PendingIntent getDashboardAction() {
        Intent pIntent = DashboardTabsActivity.getIntent(context);
        // CLEAR_TOP reuses a running dashboard and drops the screens above it.
        pIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), pIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void addActions(NotificationCompat.Builder builder, NotificationReceiver.NotificationStatus status) {
        // The content intent is set whatever the status, so a tap always opens the dashboard, even
        // for a single notification.
        builder.setContentIntent(getDashboardAction());

        // The profile button only makes sense when one known user is shown.
        if (status == NotificationReceiver.NotificationStatus.NOT_STACKED) {
            builder.addAction(com.drabenex.chatxmpp.R.drawable.icono_notif_perfil, context.getString(com.drabenex.chatxmpp.R.string.view_profile),
                    getProfileAction());
        }
    }

    public String getNewUsername() {
        return newUsername;
    }

    public long getNewUserId() {
        return newUserId;
    }

}
