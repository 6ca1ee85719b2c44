/*
 * Keeps one process-wide ShopManager, built on the first request and wired with its collaborators
 * before use. getInstance_ creates it once and fills the injected fields through init_, which then
 * calls setup, so setup sees every dependency already assigned. The view-change notifier is
 * cleared during construction and restored afterwards.
 */
package com.drabenex.gamescommon.shop;

import android.content.Context;

import com.drabenex.gamescommon.datasource.ShopDataSouce_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopManager_
    extends ShopManager
{
    private Context context_;
    private static ShopManager_ instance_;

    private ShopManager_(Context context) {
        context_ = context;
    }

    public static ShopManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context rather than the caller's context keeps the singleton
            // from tying itself to an activity.
            instance_ = new ShopManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(context_);
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        shopDataSouce = ShopDataSouce_.getInstance_(context_);
        mAppUtils = AppUtils_.getInstance_(context_);
        mContext = context_;
        setup();
    }

}
