/*
 * Stores the push token and its registered-on-server flag under two keys in the given shared
 * preferences. Writes use apply, so they reach storage asynchronously, but reads through the same
 * preferences object see them at once.
 */
package com.drabenex.gamescommon.notification.fcm.infrastructure;

import android.content.SharedPreferences;

import com.drabenex.gamescommon.notification.fcm.core.TokenRepository;

/**
 * TokenRepository over shared preferences.
 */
public class LocalTokenRepository implements TokenRepository {

    private static final String TOKEN_KEY = "fcm_token";
    private static final String REGISTERED_KEY = "fcm_registered_on_server";

    private final SharedPreferences mPreferences;

    public LocalTokenRepository(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    @Override
    public String getToken() {
        // Null until a token has been saved.
        return mPreferences.getString(TOKEN_KEY, null);
    }

    @Override
    public void saveToken(String token) {
        mPreferences.edit().putString(TOKEN_KEY, token).apply();
    }

    @Override
    public boolean isRegisteredOnServer() {
        // False until set, so a fresh install treats its token as not yet sent.
        return mPreferences.getBoolean(REGISTERED_KEY, false);
    }

    @Override
    public void setRegisteredOnServer(boolean registered) {
        mPreferences.edit().putBoolean(REGISTERED_KEY, registered).apply();
    }
}
