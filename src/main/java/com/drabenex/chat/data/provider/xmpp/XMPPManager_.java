/*
 * Subclass that fills XMPPManager's collaborators from their own singletons and moves three
 * methods onto BackgroundExecutor tasks that run the superclass body, so callers return at once.
 * connect and retryConnection share the serial id xmpp_connection and so queue behind each other;
 * the roster retry passes an empty serial.
 */
package com.drabenex.chat.data.provider.xmpp;

import android.content.Context;

import com.drabenex.chat.analytics.ChatAnalyticsManager_;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.ContactsManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.api.datasource.URLManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton on the application context. Connecting runs on one serial background
 * queue, so a connection is never opened twice at once; a retry waits 10 s and a failed roster
 * entry is tried again after an hour.
 */
public final class XMPPManager_
    extends XMPPManager
{

    private Context context_;
    private static XMPPManager_ instance_;

    private XMPPManager_(Context context) {
        context_ = context;
    }

    public static XMPPManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the singleton is built and restored
            // afterwards, so building it doesn't hook into any view being set up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new XMPPManager_(context.getApplicationContext());
            // instance_ is set before init_ runs, so a singleton built in init_ that asks for
            // XMPPManager_ gets this same instance instead of making a second one.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContactsManager = ContactsManager_.getInstance_(context_);
        mUrlManager = URLManager_.getInstance_(context_);
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mChatAnalyticsManager = ChatAnalyticsManager_.getInstance_(context_);
        mIqManager = IQManager_.getInstance_(context_);
    }

    protected void connect() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "xmpp_connection") {
            public void execute() {
                try {
                    XMPPManager_.super.connect();
                } catch (Throwable e) {
                    // A throwable from the superclass body goes to the default uncaught handler,
                    // since the task runs with no caller to rethrow to.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    protected void retryConnection() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 10000L, "xmpp_connection") {
            public void execute() {
                try {
                    XMPPManager_.super.retryConnection();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    protected void retryAddContactToRoster(final BaseContact contact) {
        // 3600000 ms is 60 * 60 * 1000; contact is final so the anonymous task can still use it
        // when it runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3600000L, "") {
            public void execute() {
                try {
                    XMPPManager_.super.retryAddContactToRoster(contact);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
