/*
 * getInstance_ creates one RequestLogger_ on its first call, bound to the application context
 * rather than the caller's context, and returns that same object on every later call.
 */
package com.drabenex.tools.api.datasource;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton holder for RequestLogger.
 */
public final class RequestLogger_
    extends RequestLogger
{

    private Context context_;
    private static RequestLogger_ instance_;

    private RequestLogger_(Context context) {
        context_ = context;
    }

    public static RequestLogger_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the instance is built and the previous one is put back
            // afterwards, so construction runs with no notifier in place.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RequestLogger_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
