/*
 * Keeps one MediationManager for the whole process and gives it the application context that its
 * preferences reads need.
 */
package com.drabenex.gamescommon.mediation;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MediationManager_ extends MediationManager {
    private Context context_;
    private static MediationManager_ instance_;

    private MediationManager_(Context context) {
        context_ = context;
    }

    public static MediationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the first caller's context is used, and only its application context is kept,
            // so no activity is held here.
            instance_ = new MediationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContext = context_;
    }
}
