/*
 * Pairs the view operations the sign-in UI must provide with the actions GoogleSignInClient
 * exposes to it. The view owns the button state and launches the sign-in intent, and the host
 * forwards lifecycle and activity-result events into Actions.
 */
package com.drabenex.gamescommon.google.signin;

import android.content.Intent;

public interface GoogleSignInContract {

    interface View {
        void disableLoginButton();

        void navigate(Intent signInIntent, int requestCode);

        void showErrorOnLogin();

        void enableLoginButton();

        void showSuccessfulLogin();
    }

    interface Actions {
        void signIn();

        void onPause();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
