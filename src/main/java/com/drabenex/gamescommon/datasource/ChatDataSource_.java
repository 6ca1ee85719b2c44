/*
 * Keeps one application-wide ChatDataSource whose dependencies are filled in once, and runs
 * history updates off the calling thread. getInstance_ creates the instance on first use and wires
 * its collaborators in init_, which calls afterInject only after every field is set.
 * updateHistoryIfOld hands the inherited logic to a background executor and sends any throwable to
 * the default uncaught-exception handler.
 */
package com.drabenex.gamescommon.datasource;

import android.content.Context;

import com.drabenex.gamescommon.datasource.client.CommonClient_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.menu.friends.FriendsPanelDataManager_;
import com.drabenex.gamescommon.notification.NotificationListenerBinder_;
import com.drabenex.tools.api.datasource.RequestLogger_;
import com.drabenex.tools.api.datasource.URLManager_;
import com.drabenex.tools.utils.AppUtils_;

import java.util.Date;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatDataSource_ extends ChatDataSource {
    private Context context;
    private static ChatDataSource_ instance;

    private ChatDataSource_(Context context) {
        this.context = context;
    }

    public static ChatDataSource_ getInstance_(Context context) {
        if (instance == null) {
            // The active view-change notifier is set aside while the instance is built and
            // restored afterwards, so construction does not report to whichever notifier was
            // current.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context rather than the caller's, so the shared instance
            // outlives any single screen.
            instance = new ChatDataSource_(context.getApplicationContext());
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
        mNotificationListenerBinder = NotificationListenerBinder_.getInstance_(context);
        mFriendsPanelDataManager = FriendsPanelDataManager_.getInstance_(context);
        mContext = context;
        mClient = new CommonClient_(context);
        // Runs last so that it sees every field assigned above.
        afterInject();
    }

    @Override
    public void updateHistoryIfOld(final Long userId, final Date lastActivityDate, final OnUpdateFinishedListener onUpdateFinishedListener) {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {
                    @Override
                    public void execute() {
                        try {
                            // Calls the superclass body explicitly; calling this override would
                            // only queue another task.
                            ChatDataSource_.super.updateHistoryIfOld(userId, lastActivityDate, onUpdateFinishedListener);
                        } catch (Throwable e) {
                            // A failure in the worker thread is passed to the default handler
                            // instead of vanishing inside the executor.
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }
                });
    }

}
