/*
 * Chat message notification. It reads the game, opponent, user, message id and decoded text from
 * the payload, groups under the CHAT notification id, and can stack. In a multi-info stack a tap
 * opens the dashboard with a "go_to_chat_list" flag. In other states a tap opens the chat for that
 * game and opponent. Every state gets a "read" button that sends only the notification id to the
 * chat cleaning service. The tap intents use FLAG_ONE_SHOT.
 */
package com.drabenex.apalabrados.notification.type;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;

import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.database.entity.NotificationsCache;
import com.drabenex.gamescommon.notification.ChatNotificationCleanningService_;
import com.drabenex.gamescommon.notification.NotificationReceiver;
import com.drabenex.gamescommon.notification.type.BaseNotificationType;

public class NewMessageNotificationType extends BaseNotificationType {

    protected long gameId = getLong(notificationInfo, "data.GID");

    protected String opponentName = decode(getString(notificationInfo, "data.OPP"));

    protected long userId = getLong(notificationInfo, "data.U");

    protected String messageId = getString(notificationInfo, "data.MID");

    /**
     * This reads the bundle with Bundle.getString, not with the getString helper used for the
     * other fields.
     */
    protected String message = decode(notificationInfo.getString("data.M"));

    public NewMessageNotificationType(Context context, Bundle notification) {
        super(context, notification);
    }

    public int getNotificationId() {
        return NotificationData.NotificationId.CHAT.getId();
    }

    @Override
    public SpannableString getNotificationMessage() {
        // Shown alone, the notification shows only the text. Inside a stack,
        // getNotificationStackedMessage puts the opponent's name in front of it.
        return SpannableString.valueOf(message);
    }

    public SpannableString getNotificationStackedMessage() {
        return SpannableString.valueOf(context.getString(com.drabenex.chatxmpp.R.string.notification_new_message, opponentName,
                message));
    }

    @Override
    public SpannableString getSummary(NotificationReceiver.NotificationStatus status, Object... args) {
        // In a stack that mixes several notifications, the args are passed unchanged as format
        // arguments.
        if (status == NotificationReceiver.NotificationStatus.STACKED_MULTI_INFO) {
            return SpannableString.valueOf(context.getString(R.string
                    .new_messages_conversations, args));
        }
        if (status == NotificationReceiver.NotificationStatus.STACKED_SAME_INFO) {
            // args[0] must be an Integer. It picks the plural form, and the whole args array fills
            // the text.
            Integer count = (Integer) args[0];

            return SpannableString.valueOf(context.getResources()
                    .getQuantityString(R.plurals.new_messages,
                            count, args));
        }

        return null;
    }

    @Override
    public boolean stackable() {
        return true;
    }

    public NotificationsCache createNotificationCache() {
        NotificationsCache not = super.createNotificationCache();
        // Unlike the game types, this stores the message id and leaves the game id out of the
        // cache entry.
        not.setUserId(userId).setUsername(opponentName).setMessageId(messageId);
        return not;
    }

    public PendingIntent getSpecificAction() {
        Intent pIntent = DashboardTabsActivity.getNotificationChatIntent(context, type,
                gameId, userId, opponentName);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. The time-based request code
        // keeps each chat's target separate.
        return PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), pIntent,
                PendingIntent.FLAG_ONE_SHOT);
    }

    public PendingIntent getDefaultAction() {
        Intent pIntent = DashboardTabsActivity.getIntent(context);
        pIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The dashboard reads these extras to open the chat list and to know which notification
        // group was tapped.
        pIntent.putExtra("go_to_chat_list", true);
        pIntent.putExtra("NOTIFICATION_ID", getNotificationId());

        return PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), pIntent,
                PendingIntent.FLAG_ONE_SHOT);
    }

    @Override
    public void addActions(NotificationCompat.Builder builder, NotificationReceiver.NotificationStatus status) {
        if (status == NotificationReceiver.NotificationStatus.STACKED_MULTI_INFO) {
            builder.setContentIntent(getDefaultAction());
        } else {
            // Single notifications and same-info stacks open the specific chat.
            builder.setContentIntent(getSpecificAction());
        }

        // ACTION READ MESSAGE
        Intent readActionIntent = ChatNotificationCleanningService_.intent
                (context).get();
        // Unlike the game reject intent, this carries no "action" extra, only the id of the group
        // to clear.
        readActionIntent.putExtra("notiId", getNotificationId());
        // With flags 0 a matching PendingIntent that already exists is reused unchanged. The
        // time-based request code gives each notification its own intent.
        PendingIntent readPendingAcionIntent = PendingIntent.getService(
                context, (int) System.currentTimeMillis(), readActionIntent,
                0);
        builder.addAction(R.drawable.icono_notif_leido, context.getString(com.drabenex.chatxmpp
                .R.string.message_read), readPendingAcionIntent);

    }

    public String getOpponentName() {
        return opponentName;
    }

    public long getUserId() {
        return userId;
    }

}
