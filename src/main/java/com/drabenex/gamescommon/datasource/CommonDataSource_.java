/*
 * Builds the single CommonDataSource_ from the application context, fills the parent's
 * collaborators from their own singletons, and then runs afterInject. It overrides two parent
 * methods so that the ads request logic runs on a background executor and its finish callback runs
 * on the UI thread. The parent's code therefore always crosses threads on these two paths without
 * doing so itself.
 */
package com.drabenex.gamescommon.datasource;

import android.content.Context;

import com.drabenex.gamescommon.datasource.client.CommonClient_;
import com.drabenex.gamescommon.datasource.dto.AdsDTO;
import com.drabenex.gamescommon.findfriend.FriendsManager_;
import com.drabenex.gamescommon.findfriend.RecentlySearchedManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.mediation.MediationManager_;
import com.drabenex.tools.api.datasource.RequestLogger_;
import com.drabenex.tools.api.datasource.URLManager_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonDataSource_ extends CommonDataSource {
    private Context context;
    private static CommonDataSource_ instance;

    private CommonDataSource_(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance. Later calls return that same instance and ignore
     * the context they pass. Only the application context is kept, so the singleton does not hold
     * on to an Activity.
     */
    public static CommonDataSource_ getInstance_(Context context) {
        if (instance == null) {
            // The current notifier is set to null while the instance is built and restored
            // afterwards, so setup does not report to the caller's active notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new CommonDataSource_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    /**
     * Every field is set before afterInject runs, because the parent's afterInject may use any of
     * them.
     */
    private void init_() {
        mAppUtils = AppUtils_.getInstance_(context);
        mRequestLogger = RequestLogger_.getInstance_(context);
        mLoginDataSource = LoginDataSource_.getInstance_(context);
        mCredentialsManager = CredentialsManager_.getInstance_(context);
        mURLManager = URLManager_.getInstance_(context);
        mDtoPersistanceManager = DtoPersistanceManager_.getInstance_(context);
        mMediationManager = MediationManager_.getInstance_(context);
        mfriendsManager = FriendsManager_.getInstance_(context);
        mRecentlyManager = RecentlySearchedManager_.getInstance_(context);
        shopDataSouce = ShopDataSouce_.getInstance_(context);
        mContext = context;
        mClient = new CommonClient_(context);
        afterInject();
    }

    @Override
    <T extends AdsDTO> void fireAdsRequest(final T persistedDTO, final Class<T> adsDTOClass, final IRunnable<T> runnable, final IAdsRequestCallback callback) {
        // The task has an empty id, zero delay and an empty serial, and it calls the parent's
        // implementation off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    CommonDataSource_.super.fireAdsRequest(persistedDTO, adsDTOClass, runnable, callback);
                } catch (Throwable e) {
                    Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                    exceptionHandler.uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void onAdsRequestFinished(final IAdsRequestCallback callback, final String callbackTag) {
        // The parent's finish handling is posted to the UI thread with no delay, so the callback
        // can touch views even though the request ran in the background.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CommonDataSource_.super.onAdsRequestFinished(callback, callbackTag);
            }
        }, 0l);
    }
}
