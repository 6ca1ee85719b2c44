package com.drabenex.tools.notification;

/**
 * Ids of the notification channels the apps post to.
 */
public class NotificationChannel {

    public static final String DEFAULT = "default";
}
