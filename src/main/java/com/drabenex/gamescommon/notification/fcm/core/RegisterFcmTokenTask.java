/*
 * The task fetches the push token off the main thread. Back on the main thread, it compares the
 * token with the stored one and, when needed, sends it to the server through the login data
 * source. The repository's token and registered flag are the shared state that decides whether a
 * send happens.
 */
package com.drabenex.gamescommon.notification.fcm.core;

import android.os.AsyncTask;

import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Gets this device's push token for the sender id and, when it is new or the game server does not
 * have it yet, sends it there for the signed-in user.
 */
public class RegisterFcmTokenTask extends AsyncTask<Void, Void, String> {

    private final String mSenderId;
    private final TokenRepository mTokenRepository;
    private final CredentialsManager mCredentialsManager;
    private final LoginDataSource mLoginDataSource;

    public RegisterFcmTokenTask(String senderId, TokenRepository tokenRepository, CredentialsManager credentialsManager,
                                LoginDataSource loginDataSource) {
        mSenderId = senderId;
        mTokenRepository = tokenRepository;
        mCredentialsManager = credentialsManager;
        mLoginDataSource = loginDataSource;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return FirebaseInstanceId.getInstance().getToken(mSenderId, "FCM");
        } catch (IOException e) {
            // A failed lookup yields null, which onPostExecute treats as nothing to do.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        if (token == null) {
            return;
        }
        // A changed token is saved and marked unregistered, so the next check sends it even if the
        // previous token had been registered.
        if (!token.equals(mTokenRepository.getToken())) {
            mTokenRepository.saveToken(token);
            mTokenRepository.setRegisteredOnServer(false);
        }
        // With no signed-in user the flag stays false, so a later run with a signed-in user still
        // sends the token.
        if (!mTokenRepository.isRegisteredOnServer() && mCredentialsManager.isUserSignedIn()) {
            mLoginDataSource.registerDevice(token);
        }
    }
}
