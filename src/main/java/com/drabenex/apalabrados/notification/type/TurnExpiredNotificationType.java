/*
 * Formats the opponent's name into the turn-expired string resource as the notification text; id,
 * actions and stacking are inherited from BaseGameNotificationType.
 */
package com.drabenex.apalabrados.notification.type;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import com.drabenex.apalabrados.lite.R;

public class TurnExpiredNotificationType extends BaseGameNotificationType {

	public TurnExpiredNotificationType(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	public SpannableString getNotificationMessage() {
		return SpannableString.valueOf(context.getString(R.string.notification_turn_expired, opponentName));
	}
}
