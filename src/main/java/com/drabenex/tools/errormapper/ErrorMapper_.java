/*
 * Makes ErrorMapper a single lazily created instance for the process. On first use it builds the
 * instance with the application context, sets mContext, and takes the AnalyticsLogger singleton
 * for mAnalyticsLogger. Later calls return the same instance and ignore the context they pass in.
 */
package com.drabenex.tools.errormapper;

import android.content.Context;

import com.drabenex.tools.logging.AnalyticsLogger_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ErrorMapper_
    extends ErrorMapper
{

    private Context context_;
    private static ErrorMapper_ instance_;

    private ErrorMapper_(Context context) {
        context_ = context;
    }

    public static ErrorMapper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is set aside while the instance is built and is put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ErrorMapper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContext = context_;
        // This may create the AnalyticsLogger singleton, and with it the Localytics session, if
        // nothing has done so yet.
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(context_);
    }

}
