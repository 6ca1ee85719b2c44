package com.drabenex.chat.data.db;

import android.content.Context;

import com.drabenex.chat.ChatEngine_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton on the application context. The instance is published before its
 * fields are wired, so the singletons that need it back get this same one.
 */
public final class DataBaseHelper_
    extends DataBaseHelper
{

    private Context context_;
    private static DataBaseHelper_ instance_;

    private DataBaseHelper_(Context context) {
        context_ = context;
    }

    public static DataBaseHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DataBaseHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContext = context_;
        mChatEngine = ChatEngine_.getInstance_(context_);
    }
}
