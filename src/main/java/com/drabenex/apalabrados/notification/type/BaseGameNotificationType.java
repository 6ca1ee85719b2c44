/*
 * Base for notifications tied to one game. Field initializers take the game id, the decoded
 * opponent name and the user id from the payload. The constructor then appends the game id to a
 * comma-separated "games_to_update" preference. All of these notifications share the GAME
 * notification id and can stack. Their cache entry records the game, user and opponent. The tap
 * target depends on the stack status: a single notification or a same-info stack opens the game
 * over the dashboard, and a multi-info stack opens only the dashboard. Subclasses supply the
 * message text.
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
import com.drabenex.apalabrados.ui.GameActivity;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.database.entity.NotificationsCache;
import com.drabenex.gamescommon.notification.NotificationReceiver;
import com.drabenex.gamescommon.notification.type.BaseNotificationType;

public abstract class BaseGameNotificationType extends BaseNotificationType {

    /**
     * Instance initializers run after the super constructor returns and before the constructor
     * body. notificationInfo is therefore filled by then, and gameId is set when saveGameToUpdate
     * runs.
     */
    protected long gameId = getLong(notificationInfo, "data.GID");

    protected String opponentName = decode(getString(notificationInfo, "data.OPP"));

    protected long userId = getLong(notificationInfo, "data.U");

    public BaseGameNotificationType(Context context, Bundle notification) {
        super(context, notification);

        saveGameToUpdate(context, gameId);
    }

    public int getNotificationId() {
        return NotificationData.NotificationId.GAME.getId();
    }

    /**
     * The id is appended with no duplicate check. For example, "" becomes "34", "12" becomes
     * "12,34", and a second 34 gives "12,34,34".
     */
    protected void saveGameToUpdate(Context context, long gameId) {
        DrabenexGamesPreferences drabenexGamesPreferences = DrabenexGamesPreferences_.getInstance_(context);
        String gamesToUpdate = drabenexGamesPreferences.getString("games_to_update", "");

        if (gamesToUpdate.length() > 0) {
            gamesToUpdate = gamesToUpdate + "," + gameId;
        } else {
            gamesToUpdate = Long.toString(gameId);
        }

        drabenexGamesPreferences.putString("games_to_update", gamesToUpdate);
    }

    public NotificationsCache createNotificationCache() {
        // The superclass builds the common entry, and this adds the game-specific columns through
        // chained setters.
        NotificationsCache not = super.createNotificationCache();
        not.setGameId(gameId).setUserId(userId).setUsername(opponentName);
        return not;
    }

    public PendingIntent getSpecificAction() {
        PendingIntent pendingIntent;
        // On older platforms there is no back stack, so a single dashboard intent carries the game
        // target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(DashboardTabsActivity.getIntent(context).setFlags(Intent
                            .FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_CLEAR_TOP
            ));
            stackBuilder.addNextIntent(GameActivity.getIntent(context, gameId, false));
            // A time-based request code keeps each game's PendingIntent separate, so
            // FLAG_UPDATE_CURRENT does not overwrite another notification's game id.
            pendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            Intent pIntent = DashboardTabsActivity.getNotificationGameIntent(context, type, gameId);
            pendingIntent = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), pIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return pendingIntent;
    }

    public PendingIntent getDefaultAction() {
        Intent pIntent = DashboardTabsActivity.getIntent(context);
        // CLEAR_TOP brings an existing dashboard to the front and drops the activities above it,
        // instead of starting a second copy.
        pIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), pIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public SpannableString getNotificationStackedMessage() {
        // Game notifications have no separate stacked line of text.
        return null;
    }

    @Override
    public SpannableString getSummary(NotificationReceiver.NotificationStatus status, Object... args) {
        // In a stack that mixes several notifications, the args are passed unchanged as format
        // arguments to the summary string.
        if (status == NotificationReceiver.NotificationStatus.STACKED_MULTI_INFO) {
            return SpannableString.valueOf(context.getString(R.string
                    .x_game_notifications, args));
        }
        if (status == NotificationReceiver.NotificationStatus.STACKED_SAME_INFO) {
            // For a same-info stack, args[0] must be an Integer count. It picks the plural form,
            // and the whole args array fills the format. For example, args {3} selects the
            // quantity-3 form with 3 in it.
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
    public void addActions(NotificationCompat.Builder builder, NotificationReceiver.NotificationStatus status) {
        // Any status not listed here leaves the content intent unset.
        switch (status) {
            case STACKED_MULTI_INFO:
                builder.setContentIntent(getDefaultAction());
                break;
            case NOT_STACKED:
            case STACKED_SAME_INFO:
                builder.setContentIntent(getSpecificAction());
                break;
        }
    }

    public long getGameId() {
        return gameId;
    }
}
