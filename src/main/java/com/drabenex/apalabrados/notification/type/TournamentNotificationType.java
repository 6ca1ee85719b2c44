/*
 * Builds the tournament notification. The constructor reads the value under key "data.T" through
 * decode as the tournament name, and the message fills a caller-chosen string resource with it.
 * Tapping the notification opens the dashboard. It reports itself stackable but returns null for
 * both the stacked message and the summary.
 */
package com.drabenex.apalabrados.notification.type;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;

import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.gamescommon.notification.NotificationReceiver;
import com.drabenex.gamescommon.notification.type.BaseNotificationType;

public class TournamentNotificationType extends BaseNotificationType {

	/**
	 * messageResId is formatted with the tournament name as its only argument, so the caller picks
	 * which text is shown.
	 */
	public TournamentNotificationType(Context context, Bundle bundle, int messageResId) {
		super(context, bundle);
		this.tournamentName = decode(getString(notificationInfo, "data.T"));
		this.messageResId = messageResId;
	}

	private String tournamentName;
	private int    messageResId;

	@Override
	public int getNotificationId() {
		return NotificationData.NotificationId.TOURNAMENT.getId();
	}

	@Override
	public SpannableString getNotificationMessage() {
		SpannableString msg = SpannableString.valueOf(context.getString(messageResId, tournamentName));
		return msg;
	}

	@Override
	public void addActions(NotificationCompat.Builder builder, NotificationReceiver.NotificationStatus status) {
		// The current time in milliseconds, cast to int, is the request code, so successive calls
		// normally get separate PendingIntents. setFlags replaces any flags the dashboard intent
		// already had with CLEAR_TOP alone.
		PendingIntent tournamentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), DashboardTabsActivity
				.getIntent(context).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(tournamentIntent);
	}

	@Override
	public SpannableString getNotificationStackedMessage() {
		return null;
	}

	@Override
	public SpannableString getSummary(NotificationReceiver.NotificationStatus status, Object... args) {
		return null;
	}

	@Override
	public boolean stackable() {
		return true;
	}
}
