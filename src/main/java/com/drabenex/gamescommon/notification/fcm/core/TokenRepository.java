package com.drabenex.gamescommon.notification.fcm.core;

/**
 * Keeps the push token of this device and whether the game server has it.
 */
public interface TokenRepository {

    String getToken();

    void saveToken(String token);

    boolean isRegisteredOnServer();

    void setRegisteredOnServer(boolean registered);
}
