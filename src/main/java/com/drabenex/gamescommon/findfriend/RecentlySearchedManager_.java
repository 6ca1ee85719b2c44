/*
 * Lazily builds one shared RecentlySearchedManager on the first getInstance_ call, bound to the
 * application context, and hands back that same object on every later call; init_ fills its
 * context field and then runs afterInject.
 */
package com.drabenex.gamescommon.findfriend;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Single shared RecentlySearchedManager that receives its collaborators through init_.
 */
public final class RecentlySearchedManager_
    extends RecentlySearchedManager
{

    private static RecentlySearchedManager_ instance_;
    private Context context_;

    private RecentlySearchedManager_(Context context) {
        context_ = context;
    }

    public static RecentlySearchedManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is cleared for the time init_ runs and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RecentlySearchedManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContext = context_;
        afterInject();
    }

}
