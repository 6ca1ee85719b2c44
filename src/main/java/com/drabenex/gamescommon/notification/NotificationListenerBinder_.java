/*
 * Keeps one process-wide NotificationListenerBinder, created lazily by getInstance_. It holds the
 * application context, not the caller's.
 */
package com.drabenex.gamescommon.notification;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * One instance per process, created on the first getInstance_ call.
 */
public final class NotificationListenerBinder_
    extends NotificationListenerBinder
{
    private Context context_;
    private static NotificationListenerBinder_ instance_;

    private NotificationListenerBinder_(Context context) {
        context_ = context;
    }

    public static NotificationListenerBinder_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is cleared while the instance is built and restored
            // afterwards, so construction does not register with a notifier that belongs to a view
            // being set up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationListenerBinder_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
