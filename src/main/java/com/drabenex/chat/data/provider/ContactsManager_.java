/*
 * Application-wide singleton subclass of ContactsManager. It fills the collaborator fields from
 * the other managers' singletons and moves fillData onto a BackgroundExecutor thread.
 */
package com.drabenex.chat.data.provider;

import android.content.Context;

import com.drabenex.chat.ChatEngine_;
import com.drabenex.chat.data.db.DataBaseHelper_;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsManager_
    extends ContactsManager {

    private Context context_;
    /**
     * Created on the first getInstance_ call and then returned to every caller.
     */
    private static ContactsManager_ instance_;

    private ContactsManager_(Context context) {
        context_ = context;
    }

    /**
     * The instance keeps the application context rather than the caller's. The view-change
     * notifier is detached during construction and then restored.
     */
    public static ContactsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ContactsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mDataBaseHelper = DataBaseHelper_.getInstance_(context_);
        mChatEngine = ChatEngine_.getInstance_(context_);
        mXmppChatDataSource = XMPPChatDataSource_.getInstance_(context_);
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
    }

    /**
     * Because the work is queued, findContact returns its bare Contact before the user data
     * arrives. Any Throwable is passed to the default uncaught-exception handler instead of being
     * dropped inside the executor.
     */
    protected void fillData(final BaseContact contact) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ContactsManager_.super.fillData(contact);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
