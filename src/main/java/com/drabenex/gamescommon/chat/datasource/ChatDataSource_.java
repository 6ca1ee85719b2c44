/*
 * Subclass that wires ChatDataSource by hand instead of through injection. The constructor fills
 * each injected field with the matching singleton for the same context, creates a ChatClient_, and
 * then calls afterInject. getInstance_ builds the instance on its first call and returns that same
 * instance afterwards, ignoring the context passed on later calls.
 */
package com.drabenex.gamescommon.chat.datasource;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.drabenex.gamescommon.chat.datasource.client.ChatClient_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.api.datasource.URLManager_;

public final class ChatDataSource_
    extends ChatDataSource
{

    private static ChatDataSource_ instance_;
    private Context context_;

    private ChatDataSource_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((LoginDataSource_) loginDataSource).afterSetContentView_();
            ((URLManager_) mURLManager).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        if (!(context_ instanceof Activity)) {
            return null;
        }
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // Every field is assigned before afterInject runs, because afterInject reads the client,
        // the URL manager and both login beans.
        client = new ChatClient_();
        mContext = context_;
        loginDataSource = LoginDataSource_.getInstance_(context_);
        mURLManager = URLManager_.getInstance_(context_);
        credentialsManager = CredentialsManager_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
    }

    public static ChatDataSource_ getInstance_(Context context) {
        if (instance_ == null) {
            // The application context is stored, so the singleton does not keep a reference to the
            // calling Activity.
            instance_ = new ChatDataSource_(context.getApplicationContext());
        }
        return instance_;
    }

}
