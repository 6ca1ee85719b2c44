/*
 * Concrete application entry point that stores itself as a process-wide static instance and fills
 * the inherited data-source, error-mapper, login and credential fields before the base onCreate
 * runs. getInstance returns null until onCreate has run, unless setForTesting has put an instance
 * in place; the next onCreate overwrites whatever was set.
 */
package com.drabenex.apalabrados.lite;

import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.gamescommon.datasource.ChatDataSource_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.errormapper.ErrorMapper_;

public final class LiteApalabradosApplication_
    extends LiteApalabradosApplication
{

    private static LiteApalabradosApplication INSTANCE_;

    public static LiteApalabradosApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(LiteApalabradosApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        // The fields are filled before super.onCreate, so they are already set when the base
        // startup runs.
        init_();
        super.onCreate();
    }

    private void init_() {
        // Each field takes the instance returned by its class's getInstance_, with this
        // application passed as the context.
        mApalabradosDataSource = ApalabradosDataSource_.getInstance_(this);
        mErrorMapper = ErrorMapper_.getInstance_(this);
        mLoginDataSource = LoginDataSource_.getInstance_(this);
        mCredentialsManager = CredentialsManager_.getInstance_(this);
        mCommonDataSource = CommonDataSource_.getInstance_(this);
        mChatDataSource = ChatDataSource_.getInstance_(this);
    }

}
