/*
 * Lazily creates one process-wide AppUtils_ bound to the application context, so the context
 * passed on later calls is ignored. init_ then copies that context into the inherited mContext
 * that AppUtils reads.
 */
package com.drabenex.tools.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppUtils_
    extends AppUtils
{

    private Context context_;
    private static AppUtils_ instance_;

    private AppUtils_(Context context) {
        context_ = context;
    }

    public static AppUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AppUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContext = context_;
    }

}
