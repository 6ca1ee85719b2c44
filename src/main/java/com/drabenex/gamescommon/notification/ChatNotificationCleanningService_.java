/*
 * Sets the notification data source on the chat-notification cleaning service before the parent's
 * onCreate runs. The static intent method returns a builder that targets this class, for starting
 * the service.
 */
package com.drabenex.gamescommon.notification;

import android.content.Context;
import android.content.Intent;

import com.drabenex.gamescommon.datasource.NotificationDataSource_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ChatNotificationCleanningService_
    extends ChatNotificationCleanningService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        // Assigned before super.onCreate, so the parent's creation code already sees the data
        // source set.
        mNotificationDataSource = NotificationDataSource_.getInstance_(this);
    }

    public static ChatNotificationCleanningService_.IntentBuilder_ intent(Context context) {
        return new ChatNotificationCleanningService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<ChatNotificationCleanningService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ChatNotificationCleanningService_.class);
        }

    }

}
