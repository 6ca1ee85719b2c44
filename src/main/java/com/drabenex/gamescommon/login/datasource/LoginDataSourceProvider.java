package com.drabenex.gamescommon.login.datasource;

import android.content.Context;

/**
 * Hands out the shared LoginDataSource to code that is not injected.
 */
public class LoginDataSourceProvider {

    public static LoginDataSource getInstance(Context context) {
        return LoginDataSource_.getInstance_(context);
    }
}
