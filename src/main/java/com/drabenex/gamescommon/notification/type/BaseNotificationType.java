package com.drabenex.gamescommon.notification.type;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;

import com.drabenex.gamescommon.database.entity.NotificationsCache;
import com.drabenex.gamescommon.notification.NotificationReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * One kind of push, built from its payload ("data.*" string values). It gives the notification's
 * id, texts and tap actions; NotificationReceiver shows it.
 */
public abstract class BaseNotificationType {

    protected Context context;

    protected Bundle notificationInfo;

    /**
     * The payload's "data.TYPE".
     */
    protected String type;

    public BaseNotificationType(Context context, Bundle notification) {
        this.context = context;
        this.notificationInfo = notification;
        this.type = getString(notification, "data.TYPE");
    }

    /**
     * Notifications of one id replace each other, and stack when stackable() is true.
     */
    public abstract int getNotificationId();

    public abstract SpannableString getNotificationMessage();

    /**
     * The line for this push in a stack, or null to use getNotificationMessage().
     */
    public abstract SpannableString getNotificationStackedMessage();

    public abstract SpannableString getSummary(NotificationReceiver.NotificationStatus status, Object... args);

    public abstract boolean stackable();

    public abstract void addActions(NotificationCompat.Builder builder, NotificationReceiver.NotificationStatus status);

    /**
     * The entry kept while the notification is shown, used to stack later pushes of the same id.
     */
    public NotificationsCache createNotificationCache() {
        SpannableString line = getNotificationStackedMessage();
        NotificationsCache notification = new NotificationsCache();
        notification.setNotificationId(getNotificationId());
        notification.setMessage(line != null ? line : getNotificationMessage());
        return notification;
    }

    protected static String getString(Bundle bundle, String key) {
        Object value = bundle != null ? bundle.get(key) : null;
        return value != null ? value.toString() : null;
    }

    /**
     * A missing or non-numeric value reads as 0.
     */
    protected static long getLong(Bundle bundle, String key) {
        String value = getString(bundle, key);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "true" (any case) or "1" read as true; anything else, or nothing, as false.
     */
    protected static boolean getBoolean(Bundle bundle, String key) {
        String value = getString(bundle, key);
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    /**
     * Push texts come URL-encoded in UTF-8; null stays null.
     */
    protected static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
