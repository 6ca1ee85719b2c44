/*
 * Sets the data-source and credentials fields of CommonNotificationActionService before its
 * onCreate, and provides an intent builder that targets this subclass.
 */
package com.drabenex.apalabrados.notification.service;

import android.content.Context;

import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.gamescommon.datasource.NotificationDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class CommonNotificationActionService_
    extends CommonNotificationActionService
{

    @Override
    public void onCreate() {
        // Runs before super.onCreate so the superclass can use the fields from its own onCreate
        // onward.
        init_();
        super.onCreate();
    }

    private void init_() {
        mDataSource = ApalabradosDataSource_.getInstance_(this);
        mNotificationDataSource = NotificationDataSource_.getInstance_(this);
        mCredentialsManager = CredentialsManager_.getInstance_(this);
    }

    public static CommonNotificationActionService_.IntentBuilder_ intent(Context context) {
        return new CommonNotificationActionService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<CommonNotificationActionService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Naming this subclass rather than the superclass is what makes the started service
            // run init_.
            super(context, CommonNotificationActionService_.class);
        }

    }

}
