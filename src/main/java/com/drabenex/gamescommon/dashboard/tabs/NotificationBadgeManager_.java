/*
 * Creates one NotificationBadgeManager on the first call, bound to the application context, and
 * returns that same object on every later call.
 */
package com.drabenex.gamescommon.dashboard.tabs;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Single shared NotificationBadgeManager that receives its collaborators through init_.
 */
public final class NotificationBadgeManager_
    extends NotificationBadgeManager
{

    private static NotificationBadgeManager_ instance_;
    private Context context_;

    private NotificationBadgeManager_(Context context) {
        context_ = context;
    }

    public static NotificationBadgeManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and initialized,
            // then the previous one is restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationBadgeManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Has no collaborators to inject.
     */
    private void init_() {
    }

}
