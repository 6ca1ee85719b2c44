/*
 * Wires ChatAnalyticsManager to its four collaborators, fetched from their getInstance_ factories
 * with the given context. Every getInstance_ call builds a new manager. init_ runs inside the
 * private constructor, so the fields are filled before any caller can use the instance.
 */
package com.drabenex.chat.analytics;

import android.content.Context;

import com.drabenex.chat.data.provider.ContactsManager_;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.logging.AnalyticsLogger_;

public final class ChatAnalyticsManager_
    extends ChatAnalyticsManager
{

    /**
     * Kept only so that init_ can pass it to each collaborator factory.
     */
    private Context context_;

    private ChatAnalyticsManager_(Context context) {
        context_ = context;
        init_();
    }

    public static ChatAnalyticsManager_ getInstance_(Context context) {
        return new ChatAnalyticsManager_(context);
    }

    private void init_() {
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mContactsManager = ContactsManager_.getInstance_(context_);
        mConversationsManager = ConversationsManager_.getInstance_(context_);
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(context_);
    }

}
