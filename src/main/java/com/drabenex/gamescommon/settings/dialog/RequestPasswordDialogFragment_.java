package com.drabenex.gamescommon.settings.dialog;

import android.content.Context;

import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.errormapper.ErrorMapper_;

/**
 * getInstance_ is the normal way in. The public empty constructor is used when the system recreates
 * the fragment; dependencies are then resolved on attach. Dependencies are resolved from
 * the given context.
 */
public final class RequestPasswordDialogFragment_
    extends RequestPasswordDialogFragment
{

    private Context context_;

    public RequestPasswordDialogFragment_() {
    }

    @Override
    public void onAttach(Context attachContext) {
        super.onAttach(attachContext);
        if (context_ == null) {
            context_ = attachContext;
            init_();
        }
    }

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
