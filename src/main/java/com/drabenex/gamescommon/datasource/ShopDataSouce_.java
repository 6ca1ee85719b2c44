/*
 * Builds the single ShopDataSouce_ from the application context, fills the fields that
 * ShopDataSouce and its parent use, and creates a new shop client. It then runs afterInject, which
 * hands the client its RestTemplate and base URL.
 */
package com.drabenex.gamescommon.datasource;

import android.content.Context;

import com.drabenex.gamescommon.datasource.client.ShopClient_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.api.datasource.RequestLogger_;
import com.drabenex.tools.api.datasource.URLManager_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopDataSouce_ extends ShopDataSouce {
    private Context context;
    private static ShopDataSouce_ instance;

    private ShopDataSouce_(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance. Later calls return it and ignore the context they
     * pass. The notifier is set to null during setup and then restored.
     */
    public static ShopDataSouce_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ShopDataSouce_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    /**
     * urlManager and shopClient must be assigned before afterInject, because afterInject reads
     * both of them.
     */
    private void init_() {
        mAppUtils = AppUtils_.getInstance_(context);
        mRequestLogger = RequestLogger_.getInstance_(context);
        mLoginDataSource = LoginDataSource_.getInstance_(context);
        mCredentialsManager = CredentialsManager_.getInstance_(context);
        urlManager = URLManager_.getInstance_(context);
        mContext = context;
        shopClient = new ShopClient_(context);
        afterInject();
    }
}
