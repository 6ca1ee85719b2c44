/*
 * Keeps an ordered list of notification listeners and offers each incoming extras bundle to all of
 * them, reporting whether any listener claimed it.
 */
package com.drabenex.gamescommon.notification;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class NotificationListenerBinder {

	private List<INotificationListener> mListeners;

	public NotificationListenerBinder() {
		mListeners = new ArrayList<INotificationListener>();
	}

	public void addListener(final INotificationListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(final INotificationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Every listener is called, even after one has returned true; for example, false, true, false
	 * gives true. An empty list gives false.
	 */
	public boolean broadcastNotification(final Bundle extras) {
		boolean result = false;
		for (INotificationListener listener : mListeners) {
			if (listener.onNewNotification(extras)) {
				result |= true;
			}
		}
		return result;
	}
}
