/*
 * Keeps one process-wide GiftingManager_. It is created on the first getInstance_ call and given
 * all its collaborators before it is returned, so callers never see it half set up.
 */
package com.drabenex.gamescommon.social;

import android.content.Context;

import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.api.datasource.RequestLogger_;
import com.drabenex.tools.api.datasource.URLManager_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GiftingManager_ extends GiftingManager {
    private Context context;
    /**
     * Shared by every caller once created; the context argument of later calls is ignored.
     */
    private static GiftingManager_ instance;

    private GiftingManager_(Context context) {
        this.context = context;
    }

    public static GiftingManager_ getInstance_(Context context) {
        if (instance == null) {
            // No notifier is current while init_ runs.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the shared instance holds
            // no activity.
            instance = new GiftingManager_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        mAppUtils = AppUtils_.getInstance_(context);
        mRequestLogger = RequestLogger_.getInstance_(context);
        mLoginDataSource = LoginDataSource_.getInstance_(context);
        mCredentialsManager = CredentialsManager_.getInstance_(context);
        mURLManager = URLManager_.getInstance_(context);
        // mContext receives the same application context as the collaborators.
        mContext = context;
    }
}
