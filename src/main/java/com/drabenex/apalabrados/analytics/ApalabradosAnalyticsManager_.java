/*
 * Builds the manager from the application context, so no activity is kept. init_ copies that
 * context into the inherited field before getInstance_ returns the instance.
 */
package com.drabenex.apalabrados.analytics;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * One instance per process, created on the first getInstance_ call.
 */
public final class ApalabradosAnalyticsManager_
    extends ApalabradosAnalyticsManager
{
    private Context context_;
    private static ApalabradosAnalyticsManager_ instance_;

    private ApalabradosAnalyticsManager_(Context context) {
        context_ = context;
    }

    public static ApalabradosAnalyticsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Sets the current view-change notifier to null during construction, then puts the
            // caller's previous one back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ApalabradosAnalyticsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
