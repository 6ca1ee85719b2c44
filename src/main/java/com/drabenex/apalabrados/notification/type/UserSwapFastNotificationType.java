/*
 * Formats the opponent's name and the value under key "data.RTM" into the fast-swap string
 * resource as the notification text.
 */
package com.drabenex.apalabrados.notification.type;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import com.drabenex.apalabrados.lite.R;

public class UserSwapFastNotificationType extends BaseGameNotificationType {

	public UserSwapFastNotificationType(Context context, Bundle bundle) {
		super(context, bundle);
		// Taken from the constructor's bundle argument and kept as text, with no decode step.
		this.remainingTime = getString(bundle, "data.RTM");
	}

	String remainingTime;

	@Override
	public SpannableString getNotificationMessage() {
		return SpannableString.valueOf(context.getString(R.string.notification_user_swap_fast, opponentName, remainingTime));
	}
}
