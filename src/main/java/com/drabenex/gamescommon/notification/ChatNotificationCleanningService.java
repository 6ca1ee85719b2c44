/*
 * Worker service that deletes the stored notifications for the id carried in an incoming intent's
 * "notiId" extra.
 */
package com.drabenex.gamescommon.notification;

import android.app.IntentService;
import android.content.Intent;

import com.drabenex.gamescommon.datasource.NotificationDataSource;

@Deprecated
public class ChatNotificationCleanningService extends IntentService {

	protected NotificationDataSource mNotificationDataSource;

	public ChatNotificationCleanningService() {
		super(ChatNotificationCleanningService.class.getSimpleName());
	}

	protected void onHandleIntent(Intent intent) {
		int notiId = intent.getIntExtra("notiId", -1);
		// A missing extra yields -1, so intents with no id, or with any negative id, delete
		// nothing.
		if (notiId >= 0) {
			mNotificationDataSource.removeNotificationsFor(notiId);
		}

	}

}
