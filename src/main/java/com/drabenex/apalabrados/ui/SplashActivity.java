/*
 * Splash screen that first moves credentials from an older settings file into the
 * CredentialsManager and then runs BaseSplashActivity's onCreate. onHasSession opens the dashboard
 * with the launch extras and logs the login, while onDoesNotHaveSession starts the login screen.
 */
package com.drabenex.apalabrados.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.gamescommon.DrabenexGamesPreferences;
import com.drabenex.gamescommon.login.ui.BaseSplashActivity;
import com.drabenex.gamescommon.login.ui.LoginActivity;

public class SplashActivity extends BaseSplashActivity {

    ApalabradosAnalyticsManager mApalabradosAnalyticsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A non-null cookie counts as an existing session, and then no migration is attempted.
        boolean hasSession = mCredentialsManager.getCookie() != null;
        if (!hasSession) {

            // Migrates credentials stored in the old settings file
            SharedPreferences privateCredentialsPreferences = getSharedPreferences(((DrabenexGamesPreferences.IApplicationSettings) getApplication()).getSettingsPreferenceFile(),
                    MODE_PRIVATE);

            long userId = privateCredentialsPreferences.getLong("user_id", 0);
            // A user_id of 0 means nothing is stored; the clearing below writes 0 back, so the
            // migration runs only once.
            if (userId != 0) {
                String facebookId = privateCredentialsPreferences.getString("facebook_id", null);
                String userEmail = privateCredentialsPreferences.getString("email", null);
                String userName = privateCredentialsPreferences.getString("username", null);
                boolean hasPass = privateCredentialsPreferences.getBoolean("has_pass", false);
                mCredentialsManager.storeCredentials(null, userId, userEmail, userName, hasPass, null, facebookId, null,
                        true, true, null, null, null);

                // commit writes synchronously, so the old entries are cleared before
                // super.onCreate runs.
                privateCredentialsPreferences.edit().putLong("user_id", 0).putString("email", null).putString("username", null)
                    .putString("facebook_id", null).putBoolean("has_pass", false).putLong("birthdate", 0).putString("gender", null)
                    .putString("nationality", null).commit();

            }

        }

        // Called last so the migrated credentials are already stored when the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }

    protected void onHasSession() {

        Intent i = DashboardTabsActivity.getIntent(this);
        // Forwards any launch extras to the dashboard intent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            i.putExtras(getIntent().getExtras());
        }

        mApalabradosAnalyticsManager.onLogin(mCredentialsManager.getUserId(), mCredentialsManager.getEmail());
        startActivity(i);

    }

    protected void onDoesNotHaveSession() {
        // Started for a result with request code 0.
        startActivityForResult(LoginActivity.getIntent(this), 0);
    }

}
