package com.drabenex.gamescommon.notification;

import android.content.Context;

import com.drabenex.gamescommon.login.datasource.LoginDataSource;

/**
 * Gets a push token for this device and has the login data source send it to the game server.
 */
public interface INotificationRegister {

    void register(Context context, LoginDataSource loginDataSource);

    /**
     * The token last handed by the push service, or null when there is none yet.
     */
    String getRegistrationId(Context context);

    void setRegisteredOnServer(Context context, boolean registered);
}
