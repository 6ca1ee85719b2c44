/*
 * Implements push registration with Firebase. register initializes the default Firebase app and
 * starts the token task built by FcmFactory. The token and its registered-on-server flag are read
 * and written through the TokenRepository given to the constructor.
 */
package com.drabenex.gamescommon.notification.fcm.core;

import android.content.Context;

import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.notification.INotificationRegister;
import com.drabenex.gamescommon.notification.fcm.FcmFactory;
import com.google.firebase.FirebaseApp;

/**
 * Push registration through Firebase Cloud Messaging.
 */
public class FcmNotificationRegister implements INotificationRegister {

    private final TokenRepository mTokenRepository;

    public FcmNotificationRegister(TokenRepository tokenRepository) {
        mTokenRepository = tokenRepository;
    }

    @Override
    public void register(Context context, LoginDataSource loginDataSource) {
        // Firebase is initialized first, so the background instance-id lookup has an app to work
        // with.
        FirebaseApp.initializeApp(context);
        FcmFactory.createRegisterTokenTask(context).execute();
    }

    @Override
    public String getRegistrationId(Context context) {
        return mTokenRepository.getToken();
    }

    @Override
    public void setRegisteredOnServer(Context context, boolean registered) {
        mTokenRepository.setRegisteredOnServer(registered);
    }
}
