package com.drabenex.gamescommon.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.drabenex.gamescommon.login.datasource.CredentialsManager;

/**
 * First screen: goes on to the game when a user is signed in, otherwise to the login, and on to
 * the game once the login reports success. It closes itself when it has handed over.
 */
public abstract class BaseSplashActivity extends FragmentActivity {

    protected static final int LOGIN_REQUEST_CODE = 0;

    protected CredentialsManager mCredentialsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A splash recreated while the login is open keeps waiting for its result.
        if (savedInstanceState != null) {
            return;
        }
        if (hasSession()) {
            onHasSession();
            finish();
        } else {
            onDoesNotHaveSession();
        }
    }

    protected boolean hasSession() {
        return mCredentialsManager.isUserSignedIn();
    }

    /**
     * Starts the game for the signed-in user.
     */
    protected abstract void onHasSession();

    /**
     * Asks the user to sign in; the login's result comes back with LOGIN_REQUEST_CODE.
     */
    protected void onDoesNotHaveSession() {
        startActivityForResult(LoginActivity.getIntent(this), LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE) {
            // Leaving the login without signing in closes the app.
            if (resultCode == RESULT_OK && hasSession()) {
                onHasSession();
            }
            finish();
        }
    }
}
