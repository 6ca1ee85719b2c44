/*
 * Lazily makes one process-wide CredentialsManager tied to the application context, sets its
 * mContext and calls afterInject before handing it out; later calls return that same object
 * whatever context they pass.
 */
package com.drabenex.gamescommon.login.datasource;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CredentialsManager_
    extends CredentialsManager
{

    private Context context_;
    private static CredentialsManager_ instance_;

    private CredentialsManager_(Context context) {
        context_ = context;
    }

    public static CredentialsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Application context, so the singleton keeps no activity alive.
            instance_ = new CredentialsManager_(context.getApplicationContext());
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
