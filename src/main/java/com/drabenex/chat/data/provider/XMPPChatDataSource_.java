/*
 * Provides one shared XMPPChatDataSource built on the application context, wiring its managers,
 * database, dispatcher, downloader and REST client before afterInject runs. Toasts and broadcast
 * updates are posted to the main thread. Contact data is loaded from the DTO in a background task
 * whose errors go to the default uncaught exception handler.
 */
package com.drabenex.chat.data.provider;

import android.content.Context;

import com.drabenex.chat.ChatEngine_;
import com.drabenex.chat.data.db.DataBaseHelper_;
import com.drabenex.chat.data.identity.BaseContact;
import com.drabenex.chat.data.provider.broadcast.BroadcastMessage;
import com.drabenex.chat.data.provider.xmpp.XMPPManager_;
import com.drabenex.chat.security.PermissionHelper_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.api.datasource.RequestLogger_;
import com.drabenex.tools.api.datasource.URLManager_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XMPPChatDataSource_
    extends XMPPChatDataSource
{

    /**
     * Created lazily by the first getInstance_ call and reused afterwards.
     */
    private static XMPPChatDataSource_ instance_;
    private Context context_;

    private XMPPChatDataSource_(Context context) {
        context_ = context;
    }

    public static XMPPChatDataSource_ getInstance_(Context context) {
        if (instance_ == null) {
            // The shared view-change notifier is cleared while the instance is wired and then
            // restored, so the wiring does not attach to whatever notifier the caller had active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used so the long-lived instance does not hold the
            // caller's Activity.
            instance_ = new XMPPChatDataSource_(context.getApplicationContext());
            // instance_ is assigned before init_, so a getInstance_ call reached during wiring
            // returns this partly wired instance instead of building a second one.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mAppUtils = AppUtils_.getInstance_(context_);
        mRequestLogger = RequestLogger_.getInstance_(context_);
        mLoginDataSource = LoginDataSource_.getInstance_(context_);
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mURLManager = URLManager_.getInstance_(context_);
        mContactsManager = ContactsManager_.getInstance_(context_);
        mConversationsManager = ConversationsManager_.getInstance_(context_);
        mCommonClient = CommonDataSource_.getInstance_(context_);
        mXmppManager = XMPPManager_.getInstance_(context_);
        mDataBaseHelper = DataBaseHelper_.getInstance_(context_);
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        // The dispatcher and downloader are created fresh here and belong to this data source.
        mMessagesDispatcher = MessagesDispatcher_.getInstance_(context_);
        mMessagesDownloader = MessagesDownloader_.getInstance_(context_);
        mChatEngine = ChatEngine_.getInstance_(context_);
        mPermissionHelper = PermissionHelper_.getInstance_(context_);
        mContext = context_;
        // Unlike the others, the REST client is created with new, giving this instance its own
        // client.
        mApiClient = new ChatRestClient_(context_);
        // Runs last, so every field above is set when it runs.
        afterInject();
    }

    protected void showToast(final int textResource) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                XMPPChatDataSource_.super.showToast(textResource);
            }

        }
        , 0L);
    }

    protected void updateOnUiThread(final BroadcastMessage broadcastUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                XMPPChatDataSource_.super.updateOnUiThread(broadcastUpdate);
            }

        }
        , 0L);
    }

    protected void getUserDataFromDTO(final BaseContact baseContact) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    XMPPChatDataSource_.super.getUserDataFromDTO(baseContact);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
