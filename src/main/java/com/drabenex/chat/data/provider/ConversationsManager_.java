/*
 * Application-wide singleton subclass of ConversationsManager. It fills the manager, database,
 * data-source, engine and context fields from other singletons and runs markConversationAsRead on
 * a BackgroundExecutor thread.
 */
package com.drabenex.chat.data.provider;

import android.content.Context;

import com.drabenex.chat.ChatEngine_;
import com.drabenex.chat.data.db.DataBaseHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConversationsManager_
    extends ConversationsManager {

    private Context context_;
    private static ConversationsManager_ instance_;

    private ConversationsManager_(Context context) {
        context_ = context;
    }

    /**
     * The first caller's application context is stored; later calls ignore their argument and
     * return the same instance.
     */
    public static ConversationsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ConversationsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContactsManager = ContactsManager_.getInstance_(context_);
        mDataBaseHelper = DataBaseHelper_.getInstance_(context_);
        mXmppChatDataSource = XMPPChatDataSource_.getInstance_(context_);
        mChatEngine = ChatEngine_.getInstance_(context_);
        // mContext receives the application context, not the context passed to getInstance_.
        mContext = context_;
    }

    /**
     * Returns immediately; the parent method runs later on a background thread, and any Throwable
     * goes to the default uncaught-exception handler.
     */
    public void markConversationAsRead() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ConversationsManager_.super.markConversationAsRead();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
