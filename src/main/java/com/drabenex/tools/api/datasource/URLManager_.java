package com.drabenex.tools.api.datasource;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton holder for URLManager.
 */
public final class URLManager_
    extends URLManager
{

    private Context context_;
    private static URLManager_ instance_;

    private URLManager_(Context context) {
        context_ = context;
    }

    public static URLManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new URLManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Nothing is bound to views, so there is nothing to do once an activity sets its content.
     */
    public void afterSetContentView_() {
    }

    private void init_() {
        mContext = context_;
    }

}
