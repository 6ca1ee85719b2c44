/*
 * Keeps a single lazily created IQManager in a static field and fills in its database helper
 * before handing it out.
 */
package com.drabenex.chat.data.provider.xmpp;

import android.content.Context;

import com.drabenex.chat.data.db.DataBaseHelper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IQManager_ extends IQManager {
    private Context context_;
    private static IQManager_ instance_;

    private IQManager_(Context context) {
        super(context);
        this.context_ = context;
    }

    public static IQManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context, since the instance outlives the caller in a static
            // field.
            instance_ = new IQManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Must be set before IQManager.init, whose initialize step loads IQs through this helper.
        mDataBaseHelper = DataBaseHelper_.getInstance_(context_);
        mContext = context_;
    }
}
