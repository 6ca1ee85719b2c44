package com.drabenex.apalabrados.lite;

import android.content.Context;
import android.content.Intent;

import com.drabenex.apalabrados.ui.DashboardActivity;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.ui.LoginActivity_;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.googlecode.androidannotations.annotations.Bean;

public class LiteDashboardActivity extends DashboardActivity {


    @Bean
    FacebookManager mFacebookManager;
    @Bean
    LoginDataSource mLoginDataSource;
    @Bean
    CredentialsManager mCredentialsManager;
    @Bean
    ErrorMapper mErrorMapper;


    /**
     * Targets the generated subclass, not this class. CLEAR_TOP drops activities above an existing
     * dashboard, and the "go_to_login" extra is added.
     */
    public static Intent getGoToLoginIntent(Context context) {
        return new Intent(context, LiteDashboardActivity_.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("go_to_login", 0);
    }

    @Override
    protected CredentialsManager getCredentialsManager() {
        return mCredentialsManager;
    }

    @Override
    protected ErrorMapper getErrorMapper() {
        return mErrorMapper;
    }

    @Override
    protected FacebookManager getFacebookManager() {
        return mFacebookManager;
    }

    @Override
    protected LoginDataSource getLoginDataSource() {
        return mLoginDataSource;
    }

  @Override
   protected void startLoginActivity() {

        // The login result comes back through onActivityResult with request code 29.
        startActivityForResult(LoginActivity_.getIntent(this), 29);
   }
}
