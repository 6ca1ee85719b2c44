package com.drabenex.chat.data.provider;

import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.tools.api.datasource.APIDataSource;
import com.drabenex.tools.api.datasource.URLManager;
import com.drabenex.tools.api.errorhandler.APIErrorHandler;

/**
 * Base of the chat data sources: the REST side (uploads, chat client) shares the game's session.
 */
public abstract class ChatDataSource extends APIDataSource {

    protected LoginDataSource mLoginDataSource;
    protected URLManager mURLManager;
    protected ContactsManager mContactsManager;
    protected ConversationsManager mConversationsManager;
    protected ChatRestClient mApiClient;

    /**
     * Runs once every field is injected.
     */
    public void afterInject() {
        mApiClient.setRestTemplate(getRestTemplate());
        mApiClient.setRootUrl(mURLManager.getChatURL());
    }

    @Override
    protected APIErrorHandler getErrorHandler() {
        return new APIErrorHandler();
    }

    @Override
    protected boolean doRelogin() {
        return mLoginDataSource.doRelogin();
    }

    @Override
    protected String getStoredCookie() {
        // The subclass keeps its own credentials field, so the shared singleton is read here.
        CredentialsManager credentialsManager = CredentialsManager_.getInstance_(mContext);
        return credentialsManager.getCookie();
    }
}
