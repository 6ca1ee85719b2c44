/*
 * Formats the opponent's name, the points under "data.LTP" and the time under "data.RTM" into the
 * fast-played string resource as the notification text.
 */
package com.drabenex.apalabrados.notification.type;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import com.drabenex.apalabrados.lite.R;

public class UserPlayedFastNotificationType extends BaseGameNotificationType {

	public UserPlayedFastNotificationType(Context context, Bundle bundle) {
		super(context, bundle);
		// Plain Bundle.getString returns null when the key is absent.
		this.playedPoints = bundle.getString("data.LTP");
		this.remainingTime = getString(bundle, "data.RTM");
	}

	private String playedPoints;
	String remainingTime;

	@Override
	public SpannableString getNotificationMessage() {
		return SpannableString.valueOf(context.getString(R.string.notification_user_played_fast, opponentName, playedPoints, remainingTime));
	}
}
