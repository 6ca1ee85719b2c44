/*
 * Game-over notification for a game that expired. Its message names the opponent. The rematch
 * button and the tap actions come from the base classes.
 */
package com.drabenex.apalabrados.notification.type;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import com.drabenex.chatxmpp.R;

public class GameExpiredNotificationType extends BaseGameEndedNotificationType {

    public GameExpiredNotificationType(Context context, Bundle notification) {
        super(context, notification);
    }

    @Override
    public SpannableString getNotificationMessage() {
        return SpannableString.valueOf(context.getString(R.string.notification_game_expired,
                opponentName));
    }

}
