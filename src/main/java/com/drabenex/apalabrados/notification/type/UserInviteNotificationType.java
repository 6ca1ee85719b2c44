/*
 * Builds the notification for a user invitation. The constructor reads the inviter's name, an app
 * name and a link through decode, and the message formats the first two into a string resource.
 * The cached record also stores the inviter's name. When the notification is shown by itself,
 * tapping opens the link through an ACTION_VIEW intent; in any other status, tapping opens the
 * dashboard. It reports itself stackable yet returns null for its stacked message and summary.
 */
package com.drabenex.apalabrados.notification.type;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.gamescommon.database.entity.NotificationsCache;
import com.drabenex.gamescommon.notification.NotificationReceiver;
import com.drabenex.gamescommon.notification.type.BaseNotificationType;
import com.drabenex.utils.Logger;

public class UserInviteNotificationType extends BaseNotificationType {

	public UserInviteNotificationType(Context context, Bundle bundle) {
		super(context, bundle);
		this.invitationUsername = decode(getString(notificationInfo, "data.NME"));
		this.invitationAppName = decode(getString(notificationInfo, "data.ANME"));
		this.invitationAppLink = decode(getString(notificationInfo, "data.LNK"));
	}

	private String invitationUsername;
	private String invitationAppName;
	private String invitationAppLink;

	@Override
	public int getNotificationId() {
		return NotificationData.NotificationId.USER.getId();
	}

	@Override
	public SpannableString getNotificationMessage() {
		SpannableString msg = SpannableString.valueOf(context.getString(R.string.notification_user_invitation, invitationUsername, invitationAppName));
		return msg;
	}

	@Override
	public NotificationsCache createNotificationCache() {
		// Adds the inviter's name on top of whatever the base class fills into the record.
		NotificationsCache notificationCache = super.createNotificationCache();

		notificationCache.setUsername(invitationUsername);

		return notificationCache;
	}

	public PendingIntent getDashboardAction() {
		// A time-based request code with FLAG_CANCEL_CURRENT gives each call its own
		// PendingIntent, and CLEAR_TOP finishes activities above an existing dashboard instead of
		// stacking another one.
		PendingIntent dashboardIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), DashboardTabsActivity.getIntent(context)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_CANCEL_CURRENT);
		return dashboardIntent;
	}

	@Override
	public void addActions(NotificationCompat.Builder builder, NotificationReceiver.NotificationStatus status) {
		// Any exception while building either intent is only logged, which leaves the builder
		// without a content intent.
		try {
			// Only a notification with status NOT_STACKED opens the invitation link; every other
			// status falls back to the dashboard.
			if (status == NotificationReceiver.NotificationStatus.NOT_STACKED) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(invitationAppLink));
				PendingIntent sharePlayIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
				builder.setContentIntent(sharePlayIntent);
			} else {
				builder.setContentIntent(getDashboardAction());
			}
		} catch (Exception e) {
			Logger.e("Apalabrados", "El link de la invitacion es nulo");
		}
	}

	public String getInvitationUsername() {
		return invitationUsername;
	}

	public String getInvitationAppName() {
		return invitationAppName;
	}

	public String getInvitationAppLink() {
		return invitationAppLink;
	}

	@Override
	public boolean stackable() {
		return true;
	}

	@Override
	public SpannableString getNotificationStackedMessage() {
		return null;
	}

	@Override
	public SpannableString getSummary(NotificationReceiver.NotificationStatus status, Object... args) {
		return null;
	}
}
