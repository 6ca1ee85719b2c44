/*
 * Dashboard activity that exposes its collaborators through protected getters and starts the login
 * screen for a result.
 */
package com.drabenex.apalabrados.lite;

import android.content.Context;
import android.content.Intent;

import com.drabenex.apalabrados.ui.DashboardActivity;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.ui.LoginActivity_;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.social.facebook.FacebookManager;

public class LiteDashboardActivity extends DashboardActivity {

    // The four beans the getters return are the dashboard's own injected fields.

    public static Intent getGoToLoginIntent(Context context) {
        // Targets the generated LiteDashboardActivity_ class; FLAG_ACTIVITY_CLEAR_TOP finishes
        // activities above an existing instance in the task instead of stacking a new one.
        return new Intent(context, LiteDashboardActivity_.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("go_to_login", 0);
    }

    protected CredentialsManager getCredentialsManager() {
        return mCredentialsManager;
    }

    protected ErrorMapper getErrorMapper() {
        return mErrorMapper;
    }

    protected FacebookManager getFacebookManager() {
        return mFacebookManager;
    }

    protected LoginDataSource getLoginDataSource() {
        return mLoginDataSource;
    }

  @Override
   protected void startLoginActivity() {

        // Request code 29 is what onActivityResult receives when the login screen returns.
        startActivityForResult(LoginActivity_.getIntent(this), 29);
   }
}
