/*
 * Lazily builds one shared FriendsPanelDataManager, bound to the application context, and returns
 * that same object on every later call. init_ gives it the shared credentials manager, common and
 * chat data sources, app data and notification listener binder, each fetched through its own
 * getInstance_ with the same context, and only then calls afterInject, so afterInject sees all
 * five set.
 */
package com.drabenex.gamescommon.menu.friends;

import android.content.Context;

import com.drabenex.gamescommon.config.CommonAppData_;
import com.drabenex.gamescommon.datasource.ChatDataSource_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.notification.NotificationListenerBinder_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Single shared FriendsPanelDataManager that receives its collaborators through init_.
 */
public final class FriendsPanelDataManager_
    extends FriendsPanelDataManager
{

    private static FriendsPanelDataManager_ instance_;
    private Context context_;

    private FriendsPanelDataManager_(Context context) {
        context_ = context;
    }

    public static FriendsPanelDataManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The stored context is the application's rather than the caller's, since the instance
            // lives on in a static field.
            instance_ = new FriendsPanelDataManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mCommonDataSource = CommonDataSource_.getInstance_(context_);
        mCommonAppData = CommonAppData_.getInstance_(context_);
        mNotificationListenerBinder = NotificationListenerBinder_.getInstance_(context_);
        mChatDataSource = ChatDataSource_.getInstance_(context_);
        afterInject();
    }

}
