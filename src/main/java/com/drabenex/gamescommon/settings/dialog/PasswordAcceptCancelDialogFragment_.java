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
public final class PasswordAcceptCancelDialogFragment_
    extends PasswordAcceptCancelDialogFragment
{

    private Context context_;

    public PasswordAcceptCancelDialogFragment_() {
    }

    @Override
    public void onAttach(Context attachContext) {
        super.onAttach(attachContext);
        if (context_ == null) {
            context_ = attachContext;
            init_();
        }
    }

    private PasswordAcceptCancelDialogFragment_(Context context) {
        context_ = context;
        init_();
    }

    public static PasswordAcceptCancelDialogFragment_ getInstance_(Context context) {
        return new PasswordAcceptCancelDialogFragment_(context);
    }

    /**
     * Every field, context included, must be set before afterInject, which reads context for the
     * dialog strings.
     */
    private void init_() {
        credentialsManager = CredentialsManager_.getInstance_(context_);
        errorMapper = ErrorMapper_.getInstance_(context_);
        loginDataSource = LoginDataSource_.getInstance_(context_);
        context = context_;
        afterInject();
    }

}
