/*
 * Formats the opponent's name into the you-beat string resource as the notification text;
 * everything else comes from BaseGameEndedNotificationType.
 */
package com.drabenex.apalabrados.notification.type;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;

import com.drabenex.apalabrados.lite.R;

public class YouWinNotificationType extends BaseGameEndedNotificationType {

	public YouWinNotificationType(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	public SpannableString getNotificationMessage() {
		return SpannableString.valueOf(context.getString(R.string.you_beat, opponentName));
	}
}
