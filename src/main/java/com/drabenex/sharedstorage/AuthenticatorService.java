/*
 * Creates one AccountAuthenticator when the service starts and returns that authenticator's binder
 * from onBind, so every bind reaches the same instance.
 */
package com.drabenex.sharedstorage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binds the system's account manager to AccountAuthenticator.
 */
public class AuthenticatorService extends Service {

    private AccountAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
