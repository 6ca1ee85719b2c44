/*
 * Creates one CommonAppData on the first call and returns that same object afterwards; init_ fills
 * in the persistence manager and login data source, each taken from its own shared getInstance_,
 * before the instance is handed out.
 */
package com.drabenex.gamescommon.config;

import android.content.Context;

import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Single shared CommonAppData that receives its collaborators through init_.
 */
public final class CommonAppData_
    extends CommonAppData
{

    private static CommonAppData_ instance_;
    private Context context_;

    private CommonAppData_(Context context) {
        context_ = context;
    }

    public static CommonAppData_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is kept, so no screen context passed in stays
            // referenced by the shared instance.
            instance_ = new CommonAppData_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(context_);
        mLoginDataSource = LoginDataSource_.getInstance_(context_);
    }

}
