/*
 * Holds one process-wide LoginDataSource, built on the application context. Construction fills
 * every collaborator field, creates the three REST clients and then calls afterInject, which needs
 * them all.
 */
package com.drabenex.gamescommon.login.datasource;

import android.content.Context;

import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.datasource.NotificationDataSource_;
import com.drabenex.gamescommon.login.datasource.client.HttpsCookieLoginClient_;
import com.drabenex.gamescommon.login.datasource.client.HttpsLoginClient_;
import com.drabenex.gamescommon.login.datasource.client.LoginClient_;
import com.drabenex.tools.api.datasource.RequestLogger_;
import com.drabenex.tools.api.datasource.URLManager_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginDataSource_
    extends LoginDataSource {

    private Context context_;
    private static LoginDataSource_ instance_;

    private LoginDataSource_(Context context) {
        context_ = context;
    }

    /**
     * The first call builds the instance from the application context; later calls ignore their
     * context argument and return the same object.
     */
    public static LoginDataSource_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is set aside during construction and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LoginDataSource_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * Nothing is bound to views, so there is nothing to do once an activity sets its content.
     */
    public void afterSetContentView_() {
    }

    /**
     * Every field, including mContext and the clients, is assigned before afterInject, which uses
     * them.
     */
    private void init_() {
        mAppUtils = AppUtils_.getInstance_(context_);
        mRequestLogger = RequestLogger_.getInstance_(context_);
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mFacebookManager = FacebookManager_.getInstance_(context_);
        mURLManager = URLManager_.getInstance_(context_);
        mSharedPreferences = DrabenexGamesPreferences_.getInstance_(context_);
        mNotificationDataSource = NotificationDataSource_.getInstance_(context_);
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(context_);
        mContext = context_;
        mHttpsApiClient = new HttpsLoginClient_(context_);
        mApiClient = new LoginClient_(context_);
        mHttpsCookieClient = new HttpsCookieLoginClient_(context_);
        afterInject();
    }

}
