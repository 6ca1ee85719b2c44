/*
 * Holds app-wide state: the app config, cached in memory and persisted under one fixed key; the
 * last chat activity time and unread conversation count, kept only in memory; and a check that
 * re-registers the device's push registration id when it differs from the current one.
 */
package com.drabenex.gamescommon.config;

import android.content.Context;

import com.drabenex.gamescommon.datasource.DtoPersistanceManager;
import com.drabenex.gamescommon.datasource.dto.AppConfigDTO;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.notification.fcm.FcmFactory;

public class CommonAppData {

    private static final String APP_CONFIG_KEY = "com.drabenex.common.appConfig";

    DtoPersistanceManager mDtoPersistanceManager;

    LoginDataSource mLoginDataSource;

    AppConfigDTO appConfig = null;
    long lastChatActivity;
    int unreadConversations;

    public <T extends AppConfigDTO> void registerAppConfig(T aAppConfig) {
        appConfig = aAppConfig;
        mDtoPersistanceManager.persistDto(APP_CONFIG_KEY, aAppConfig);
    }

    @SuppressWarnings("unchecked")
    public <T extends AppConfigDTO> T getAppConfig(T aDefault, Class<T> clase) {
        // The cache is used only when its class is exactly the requested one; otherwise the config
        // is reloaded from storage, and the reload replaces the cache even when it is null.
        if (appConfig != null && appConfig.getClass().equals(clase)) {
            return (T) appConfig;
        }
        appConfig = mDtoPersistanceManager.getDtoPersisted(APP_CONFIG_KEY, clase);
        if (appConfig == null) {
            // The default is returned but not cached, so the next call reads storage again.
            return aDefault;
        }

        return (T) appConfig;
    }

    public void registerLastChatActivity(long lastChatActivity) {
        this.lastChatActivity = lastChatActivity;
    }

    public long getLastChatActivity() {
        return this.lastChatActivity;
    }

    public void setUnreadConversations(int unreadConversations) {
        this.unreadConversations = unreadConversations;
    }

    public int getUnreadConversations() {
        return this.unreadConversations;
    }

    
    public void checkNotificationId(Context context, String currentNotificationId) {
        String registrationId = getRegistrationId(context);
        // Registers only a non-empty id that differs from the current one; a null
        // currentNotificationId with a stored id also triggers registration.
        if (registrationId != null && registrationId.length() > 0 && !registrationId.equals(currentNotificationId))
            mLoginDataSource.registerDevice(registrationId);
    }

    private String getRegistrationId(Context context) {
        return FcmFactory.createNotificationRegister(context).getRegistrationId(context);
    }

}
