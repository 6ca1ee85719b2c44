/*
 * Builds and caches the single AnalyticsLogger for the process the first time getInstance_ is
 * called, using the application context.
 */
package com.drabenex.tools.logging;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * One instance per process, created on the first getInstance_ call.
 */
public final class AnalyticsLogger_
    extends AnalyticsLogger
{
    private Context context_;
    private static AnalyticsLogger_ instance_;

    private AnalyticsLogger_(Context context) {
        context_ = context;
    }

    public static AnalyticsLogger_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AnalyticsLogger_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // mContext must be set before afterInject runs, because afterInject builds the
        // LocalyticsManager from it. Swapping these two lines would pass it a null context.
        mContext = context_;
        afterInject();
    }

}
