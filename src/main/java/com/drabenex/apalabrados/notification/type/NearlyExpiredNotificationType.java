/*
 * Notification for a game that is close to expiring. Its message names the opponent. The tap
 * targets, stacking and "games_to_update" tracking are all inherited from the game base class.
 */
package com.drabenex.apalabrados.notification.type;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import com.drabenex.apalabrados.lite.R;

public class NearlyExpiredNotificationType extends BaseGameNotificationType {

    public NearlyExpiredNotificationType(Context context, Bundle notification) {
        super(context, notification);
    }

    @Override
    public SpannableString getNotificationMessage() {
        return SpannableString.valueOf(context.getString(R.string.notification_game_to_expire,
                opponentName));
    }



}
