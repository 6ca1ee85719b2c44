/*
 * Gives the chat one shared ChatManager, built on the first request from the application context
 * and wired to the shared engine, data source and conversation, contact, credential and badge
 * managers. openChatWith and startChat are overridden only to move the parent's work onto another
 * thread. Their logic stays in ChatManager and is reached through super.
 */
package com.drabenex.chat;

import android.app.Activity;
import android.content.Context;

import com.drabenex.chat.data.provider.ContactsManager_;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.data.provider.XMPPChatDataSource_;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton on the application context, shared by every screen that injects it.
 * Finding the conversation to open runs in the background, on the connection's serial queue; the
 * chat is started on the UI thread.
 */
public final class ChatManager_
    extends ChatManager
{

    private Context context_;
    private static ChatManager_ instance_;

    private ChatManager_(Context context) {
        context_ = context;
    }

    public static ChatManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the collaborators are built and
            // put back afterwards, so nothing made here is tied to whichever screen happens to ask
            // first.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context outlives any activity, so the shared instance never keeps a
            // screen alive.
            instance_ = new ChatManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mChatEngine = ChatEngine_.getInstance_(context_);
        mXMPPChatDataSource = XMPPChatDataSource_.getInstance_(context_);
        mConversationsManager = ConversationsManager_.getInstance_(context_);
        mContactsManager = ContactsManager_.getInstance_(context_);
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mNotificationBadgeManager = NotificationBadgeManager_.getInstance_(context_);
        mContext = context_;
        // Runs last so that it sees every collaborator field already set.
        afterInject();
    }

    protected void openChatWith(final UserDTO user, final long userId, final Activity activity, final ChatEvent.ChatEventFrom from, final String extraKey) {
        // Tasks with the serial name xmpp_connection run one at a time in the order queued, so
        // this lookup never overlaps other work on that queue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xmpp_connection") {
            public void execute() {
                try {
                    ChatManager_.super.openChatWith(user, userId, activity, from, extraKey);
                } catch (Throwable e) {
                    // Anything thrown is handed to the default uncaught-exception handler together
                    // with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    protected void startChat(final Activity activity, final long conversationId, final ChatEvent.ChatEventFrom from, final String extraKey) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatManager_.super.startChat(activity, conversationId, from, extraKey);
            }
        }, 0L);
    }
}
