/*
 * Creates one DtoPersistanceManager on the first call and returns it on later calls; init_ stores
 * the application context in mContext and then runs afterInject.
 */
package com.drabenex.gamescommon.datasource;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Single shared DtoPersistanceManager that receives its collaborators through init_.
 */
public final class DtoPersistanceManager_
    extends DtoPersistanceManager
{

    private static DtoPersistanceManager_ instance_;
    private Context context_;

    private DtoPersistanceManager_(Context context) {
        context_ = context;
    }

    public static DtoPersistanceManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the shared instance
            // holds no screen.
            instance_ = new DtoPersistanceManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Set first, so afterInject finds the context already in place.
        mContext = context_;
        afterInject();
    }

}
