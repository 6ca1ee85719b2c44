/*
 * getInstance_ builds the instance on the application context the first time and returns the same
 * instance on every later call. init_ fetches each manager from its own getInstance_, sets
 * mContext and calls afterInject last, so ChatEngine's afterInject sees every field set.
 */
package com.drabenex.chat;

import android.content.Context;

import com.drabenex.chat.analytics.ChatAnalyticsManager_;
import com.drabenex.chat.data.db.DataBaseHelper_;
import com.drabenex.chat.data.provider.ContactsManager_;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.data.provider.XMPPChatDataSource_;
import com.drabenex.chat.security.PermissionHelper_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton on the application context. The instance is published before its
 * fields are wired, so the singletons that need it back get this same one.
 */
public final class ChatEngine_
    extends ChatEngine
{

    private Context context_;
    private static ChatEngine_ instance_;

    private ChatEngine_(Context context) {
        context_ = context;
    }

    public static ChatEngine_ getInstance_(Context context) {
        if (instance_ == null) {
            // No notifier is current while the graph is built, so registrations made during it are
            // not attached to whatever screen is being created.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context outlives any Activity, so the singleton does not hold on to
            // one.
            instance_ = new ChatEngine_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mConversationsManager = ConversationsManager_.getInstance_(context_);
        mContactsManager = ContactsManager_.getInstance_(context_);
        mXMPPChatDataSource = XMPPChatDataSource_.getInstance_(context_);
        mPermissionHelper = PermissionHelper_.getInstance_(context_);
        mChatAnalyticsManager = ChatAnalyticsManager_.getInstance_(context_);
        mDataBaseHelper = DataBaseHelper_.getInstance_(context_);
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mContext = context_;
        afterInject();
    }
}
