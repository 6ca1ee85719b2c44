/*
 * Logs the user into the backend with a Google account on an async task and reports the outcome
 * through LoginResultListener. doGoogleSocialLogin sends a fixed provider name, the account id,
 * the ID token and the email to LoginDataSource.socialLogin. On success it stores the Google id
 * through CredentialsManager before notifying the listener. When the task reports an exception, it
 * calls onError instead.
 */
package com.drabenex.gamescommon.google.signin.authentication;

import android.support.v4.app.Fragment;

import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class ApiGoogleLoginTask {

    private final LoginDataSource loginDataSource;
    private final CredentialsManager credentialsManager;

    public ApiGoogleLoginTask(LoginDataSource loginDataSource, CredentialsManager credentialsManager) {
        this.loginDataSource = loginDataSource;
        this.credentialsManager = credentialsManager;
    }

    public void doGoogleSocialLogin(Fragment fragment, final GoogleSignInAccount signInAccount, final LoginResultListener listener) {
        new AuthDialogErrorManagedAsyncTask<Fragment, UserDTO>() {
            @Override
            public UserDTO doInBackground() throws Exception {
                // The ID token is present only because GoogleSignInClient asked for it in its
                // sign-in options.
                return loginDataSource.socialLogin("Google", signInAccount.getId(), signInAccount.getIdToken(), signInAccount.getEmail());
            }

            @Override
            protected void onPostExecute(Fragment fragment, UserDTO userDTO) {
                // The superclass hook runs first in both callbacks, so its own handling is done
                // before the listener is notified.
                super.onPostExecute(fragment, userDTO);
                // Stored before the listener fires, so code that reacts to onSuccessfulLogin can
                // already read the Google id.
                saveGoogleId(signInAccount.getId());
                listener.onSuccessfulLogin();
            }

            @Override
            protected void onException(Fragment fragment, Exception e) {
                super.onException(fragment, e);
                listener.onError();
            }
        }.execute(fragment);
    }

    private void saveGoogleId(String googleId) {
        credentialsManager.storeGoogleId(googleId);
    }

    public interface LoginResultListener {
        void onSuccessfulLogin();

        void onError();
    }
}
