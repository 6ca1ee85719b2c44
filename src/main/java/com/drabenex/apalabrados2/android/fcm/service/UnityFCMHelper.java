package com.drabenex.apalabrados2.android.fcm.service;

import android.util.Log;

/**
 * Utility class to manage shown notifications
 */
public class UnityFCMHelper {

    private static final String TAG = UnityFCMHelper.class.getSimpleName();

    /**
     * Clears a given notification once it has been processed
     *
     * @param notificationId The notification id
     */
    public static void markNotificationAsProcessed(int notificationId) {
        // Cancels by id. The id must be the one returned by
        // UnityFCMNotificationManager.showNotification.
        Log.v(TAG, "maskNotificationAsProcessed: " + notificationId);
        UnityFCMNotificationManager.clearNotification(notificationId);
    }

    /**
     * Clears all notifications
     */
    public static void clearAllNotifications() {
        Log.v(TAG, "clearAllNotifications");
        // Also cancels notifications this app posted outside these helpers.
        UnityFCMNotificationManager.clearAllNotifications();
    }

}
