/*
 * Creates one process-wide SkinManager on the application context and wires its collaborators
 * before running init.
 */
package com.drabenex.apalabrados;

import android.content.Context;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkinManager_
    extends SkinManager
{

    private Context context_;
    private static SkinManager_ instance_;

    private SkinManager_(Context context) {
        context_ = context;
    }

    /**
     * Only the first call builds the instance; later calls ignore their context. The view notifier
     * is set to null during construction and restored afterwards.
     */
    public static SkinManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SkinManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Order matters: init reads context and credentialsManager, so both are assigned first.
     */
    private void init_() {
        apalabradosDataSource = ApalabradosDataSource_.getInstance_(context_);
        credentialsManager = CredentialsManager_.getInstance_(context_);
        apalabradosAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(context_);
        context = context_;
        init();
    }

}
