/*
 * Builds a game nudge notification whose text formats the opponent's name into a string resource.
 */
package com.drabenex.apalabrados.notification.type;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import com.drabenex.apalabrados.lite.R;

public class NudgeNotificationType extends BaseGameNotificationType {

	public NudgeNotificationType(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	public int getNotificationId() {
		// Offset by one so a nudge gets a different id from game notifications here that keep the
		// inherited id.
		return super.getNotificationId() + 1;
	}

	@Override
	public SpannableString getNotificationMessage() {
		return SpannableString.valueOf(context.getString(R.string.notification_poke, opponentName));
	}
}
