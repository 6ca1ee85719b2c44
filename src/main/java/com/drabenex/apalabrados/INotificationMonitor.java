/*
 * Registry of notification listeners that can also clear pending notifications.
 */
package com.drabenex.apalabrados;

public interface INotificationMonitor {

	public void addListener(INotificationListener listener);

	public void removeListener(INotificationListener listener);
	
	public void clearPendingNotifications();
}
