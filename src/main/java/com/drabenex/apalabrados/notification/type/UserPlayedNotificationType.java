/*
 * Formats the opponent's name and the played points into the played string resource as the
 * notification text; all other behaviour is inherited.
 */
package com.drabenex.apalabrados.notification.type;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import com.drabenex.apalabrados.lite.R;

public class UserPlayedNotificationType extends BaseGameNotificationType {

	public UserPlayedNotificationType(Context context, Bundle bundle) {
		super(context, bundle);
		// Bundle.getString returns null for a missing "data.LTP" key.
		this.playedPoints = bundle.getString("data.LTP");
	}

	private String playedPoints;

	@Override
	public SpannableString getNotificationMessage() {
		return SpannableString.valueOf(context.getString(R.string.notification_user_played, opponentName, playedPoints));
	}
}
