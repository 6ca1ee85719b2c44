/*
 * Builds a ChangeImageProfileDialog whose dependency fields are filled from each dependency's own
 * getInstance_ factory for the given context. The constructor is private, so getInstance_ is the
 * way to get one, and each call returns a new dialog. init_ runs inside the constructor, so the
 * fields are set before buildDialog reads mCredentialsManager.
 */
package com.drabenex.gamescommon.profile.image;

import android.content.Context;

import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.datasource.DtoPersistanceManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

public final class ChangeImageProfileDialog_ extends ChangeImageProfileDialog {

    /**
     * Used only to pass to the dependency factories in init_.
     */
    private Context context_;

    private ChangeImageProfileDialog_(Context context) {
        context_ = context;
        init_();
    }

    public static ChangeImageProfileDialog_ getInstance_(Context context) {
        return new ChangeImageProfileDialog_(context);
    }

    private void init_() {
        mFacebookManager = FacebookManager_.getInstance_(context_);
        mLoginDataSource = LoginDataSource_.getInstance_(context_);
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(context_);
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(context_);
        mCommonDataSource = CommonDataSource_.getInstance_(context_);
    }

}
