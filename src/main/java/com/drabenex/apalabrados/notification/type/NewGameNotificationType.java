/*
 * Invitation to a normal game. It reads an accept flag from the payload and puts the opponent's
 * name into the message. In a multi-info stack a tap opens the dashboard. Otherwise a tap opens
 * the dashboard's new-game intent with false as its last argument. When unstacked it also adds
 * accept and reject buttons. Reject sends CommonNotificationActionService action 0, the game id
 * and the GAME notification id, and that service sends a REJECT turn and clears the stored game
 * notifications.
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
import com.drabenex.apalabrados.notification.service.CommonNotificationActionService_;
import com.drabenex.apalabrados.ui.GameActivity;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.gamescommon.notification.NotificationReceiver;

public class NewGameNotificationType extends BaseGameNotificationType {

    private boolean acceptNewGame = false;

    public NewGameNotificationType(Context context, Bundle notification) {
        super(context, notification);

        // This is set after the base constructor has already saved the game to "games_to_update",
        // and it only feeds isAcceptNewGame.
        acceptNewGame = getBoolean(notificationInfo, "data.ACNG");
    }

    @Override
    public SpannableString getNotificationMessage() {
        return SpannableString.valueOf(context.getString(R.string.notification_new_game, opponentName));
    }

    public boolean isAcceptNewGame() {
        return acceptNewGame;
    }

    @Override
    public void addActions(NotificationCompat.Builder builder, NotificationReceiver.NotificationStatus status) {
        // Here the parent's addActions is not called, so this method chooses every tap target.
        if (status == NotificationReceiver.NotificationStatus.STACKED_MULTI_INFO) {
            builder.setContentIntent(getDefaultAction());
        } else {
            // Passes false as the last argument. The older-platform accept button passes true to
            // the same method.
            Intent primaryActionIntent = DashboardTabsActivity.getNotificationNewGameIntent(context, type, gameId, false);
            builder.setContentIntent(PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), primaryActionIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT));


            if (status == NotificationReceiver.NotificationStatus.NOT_STACKED) {
                PendingIntent pendingIntent;
                // On newer platforms, accept opens the game over the dashboard, so Back returns to
                // the dashboard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addNextIntent(DashboardTabsActivity.getIntent(context).setFlags(Intent
                                    .FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    ));
                    stackBuilder.addNextIntent(GameActivity.getIntent(context, gameId, false));
                    // A time-based request code keeps each notification's PendingIntent apart, so
                    // FLAG_UPDATE_CURRENT does not overwrite another game id.
                    pendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    Intent secondaryActionIntent = DashboardTabsActivity.getNotificationNewGameIntent(context,
                            type, gameId, true);
                    pendingIntent = PendingIntent.getActivity(context,
                            (int) System.currentTimeMillis(), secondaryActionIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                }

                builder.addAction(com.drabenex.chatxmpp.R.drawable.icono_notif_aceptar, context.getString(com.facebook.ads.R.string.accept),
                        pendingIntent);

                // REJECT GAME
                Intent rejectActionIntent = CommonNotificationActionService_.intent(context).get();
                // Action 0 is the only value the service handles, and it sends a REJECT turn.
                rejectActionIntent.putExtra("action", 0);
                rejectActionIntent.putExtra("gameId", gameId);
                // This is the shared GAME id, so the service clears the whole group of stored game
                // notifications.
                rejectActionIntent.putExtra("notiId", getNotificationId());
                // With flags 0 a matching PendingIntent that already exists is reused unchanged.
                // Intents match without comparing extras, so this time-based request code is what
                // keeps each game id.
                PendingIntent rejectPendingAcionIntent = PendingIntent.getService(
                        context, (int) System.currentTimeMillis(), rejectActionIntent,
                        0);

                builder.addAction(com.drabenex.chatxmpp.R.drawable.icono_notif_rechazar, context.getString(com.drabenex.chatxmpp.R.string.reject), rejectPendingAcionIntent);
            }
        }
    }
}
