/*
 * Notification that a new-game invitation expired before anyone answered. Its message names the
 * opponent. The tap targets and stacking are inherited from the game base class.
 */
package com.drabenex.apalabrados.notification.type;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import com.drabenex.apalabrados.lite.R;

public class NewGameExpiredNotificationType extends BaseGameNotificationType {

    public NewGameExpiredNotificationType(Context context, Bundle notification) {
        super(context, notification);
    }
    @Override
    public SpannableString getNotificationMessage() {
        return SpannableString.valueOf(context.getString(R.string.notification_new_game_expired, opponentName));
    }


}
