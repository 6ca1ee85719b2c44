/*
 * Base for game-over notifications. It reads a rematch flag from the payload. When the
 * notification is shown on its own, it adds a "play again" button on top of the tap action that
 * the parent sets. On newer platforms the button opens the dashboard with the game screen stacked
 * above it. On older ones it opens a single dashboard intent that carries the type, game, user and
 * opponent.
 */
package com.drabenex.apalabrados.notification.type;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.drabenex.apalabrados.ui.GameActivity;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.notification.NotificationReceiver;

public abstract class BaseGameEndedNotificationType extends BaseGameNotificationType {

    /**
     * Holds the "data.RG" payload flag. It is exposed through isRematchGame and is not used to
     * build the button.
     */
    private boolean rematchGame = false;

    public BaseGameEndedNotificationType(Context context, Bundle notification) {
        super(context, notification);

        rematchGame = getBoolean(notificationInfo, "data.RG");
    }

    public boolean isRematchGame() {
        return rematchGame;
    }

    @Override
    public void addActions(NotificationCompat.Builder builder, NotificationReceiver.NotificationStatus status) {
        // The parent sets the content intent for every status first. This method only adds the
        // extra button.
        super.addActions(builder, status);

        // Stacked notifications get no button, because they stand for more than one game.
        if (status == NotificationReceiver.NotificationStatus.NOT_STACKED) {
            PendingIntent pendingIntent;
            // TaskStackBuilder puts the dashboard under the game screen, so Back from the game
            // returns to the dashboard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(DashboardTabsActivity.getIntent(context).setFlags(Intent
                                .FLAG_ACTIVITY_NEW_TASK | Intent
                                .FLAG_ACTIVITY_CLEAR_TOP
                ));
                stackBuilder.addNextIntent(GameActivity.getIntent(context, gameId, false, true));
                // The current time, cut to an int, is the request code. Each notification
                // therefore gets its own PendingIntent, and FLAG_UPDATE_CURRENT cannot overwrite
                // the extras of an earlier game's button.
                pendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // Older platforms cannot use a back stack, so the dashboard gets the target game
                // and opponent as intent data instead.
                Intent pIntent = DashboardTabsActivity.getNotificationRematchGameIntent(context, type, gameId, userId, opponentName);
                pendingIntent = PendingIntent.getActivity(context,
                        (int) System.currentTimeMillis(), pIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }

            builder.addAction(R.drawable.icono_notif_play, context.getString(com
                            .drabenex.apalabrados.lite.R.string.play_again),
                    pendingIntent);
        }
    }
}
