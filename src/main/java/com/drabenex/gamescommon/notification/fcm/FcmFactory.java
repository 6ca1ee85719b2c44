/*
 * Builds the FCM token-registration task and the notification register, and wires each to a
 * LocalTokenRepository backed by the private "fcm_preferences" SharedPreferences file. Each call
 * makes a new repository, but all of them use the same file, so a token saved through one object
 * can be read through another.
 */
package com.drabenex.gamescommon.notification.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.notification.INotificationRegister;
import com.drabenex.gamescommon.notification.fcm.core.FcmNotificationRegister;
import com.drabenex.gamescommon.notification.fcm.core.RegisterFcmTokenTask;
import com.drabenex.gamescommon.notification.fcm.core.TokenRepository;
import com.drabenex.gamescommon.notification.fcm.infrastructure.LocalTokenRepository;

public class FcmFactory {

    private static TokenRepository createLocalTokenRepository(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("fcm_preferences", Context.MODE_PRIVATE);
        return new LocalTokenRepository(prefs);
    }

    public static RegisterFcmTokenTask createRegisterTokenTask(Context context) {
        LoginDataSource_ loginDataSource = LoginDataSource_.getInstance_(context);
        CredentialsManager_ credentialsManager = CredentialsManager_.getInstance_(context);
        // The sender id is read from the fcm_sender_id string resource, not passed in by the
        // caller.
        String senderId = context.getResources().getString(R.string.fcm_sender_id);
        return new RegisterFcmTokenTask(senderId, createLocalTokenRepository(context), credentialsManager, loginDataSource);
    }

    public static INotificationRegister createNotificationRegister(Context context) {
        return new FcmNotificationRegister(createLocalTokenRepository(context));
    }
}
