package com.drabenex.gamescommon.settings.dialog;

import android.content.Context;

import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.errormapper.ErrorMapper_;

/**
 * The constructor is private, so getInstance_ is the only way in. Dependencies are resolved from
 * the given context.
 */
public final class RequestPasswordDialogFragment_
    extends RequestPasswordDialogFragment
{

    private Context context_;

    private RequestPasswordDialogFragment_(Context context) {
        context_ = context;
        init_();
    }

    public static RequestPasswordDialogFragment_ getInstance_(Context context) {
        return new RequestPasswordDialogFragment_(context);
    }

    /**
     * All fields are assigned first, and afterInject runs last so it sees them set.
     */
    private void init_() {
        credentialsManager = CredentialsManager_.getInstance_(context_);
        errorMapper = ErrorMapper_.getInstance_(context_);
        loginDataSource = LoginDataSource_.getInstance_(context_);
        context = context_;
        afterInject();
    }

}
