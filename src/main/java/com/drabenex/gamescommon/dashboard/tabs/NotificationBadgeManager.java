/*
 * Keeps one observable notification count per badge key and lets views subscribe to changes for a
 * key. An entry is created with a count of zero the first time a key is set or observed. Setting a
 * count, or calling updateObservers, notifies every observer of that key synchronously on the
 * calling thread. All public methods synchronize on the manager, so the map is only touched under
 * that lock.
 */
package com.drabenex.gamescommon.dashboard.tabs;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class NotificationBadgeManager {

    private Map<String, BadgeNotification> notifications = new HashMap<String, BadgeNotification>();

    /**
     * Creates the zero entry only when the key is absent, so existing observers and counts survive
     * repeated calls.
     */
    private void createObservable(String key) {
        if (!notifications.containsKey(key)) {
           notifications.put(key, new BadgeNotification(0));
        }
    }

    public synchronized void setNotifications(String badgeKey, int receivedNotifications) {
        createObservable(badgeKey);
        notifications.get(badgeKey).setNotification(receivedNotifications);
    }

    /**
     * Reads only an existing entry, so the key must already have been set or observed.
     */
    public synchronized int getNotifications(String badgeKey) {
        return notifications.get(badgeKey).getNotifications();
    }

    public synchronized void addObserver(String badgeKey, Observer observer) {
        createObservable(badgeKey);
        notifications.get(badgeKey).addObserver(observer);
    }

    public synchronized void deleteObserver(String badgeKey, Observer observer) {
        if (notifications.containsKey(badgeKey)) {
            notifications.get(badgeKey).deleteObserver(observer);
        }
    }

    public synchronized void updateObservers(String badgeKey) {
        notifications.get(badgeKey).updateNotification();
    }

    public class BadgeNotification extends Observable {

        private int notifications;

        public BadgeNotification(int notifications) {
            super();
            this.notifications = notifications;
        }

        public void setNotification(int newNotification) {
            notifications = newNotification;
            // setChanged must come before notifyObservers, otherwise Observable skips the
            // notification.
            setChanged();
            notifyObservers();
        }

        public int getNotifications() {
            return notifications;
        }

        /**
         * Re-sends the current value, so observers refresh even when the count has not changed.
         */
        public void updateNotification() {
            setNotification(getNotifications());
        }
    }
}
