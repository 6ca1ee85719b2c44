/*
 * Supplies one RackStateManager for the process. It is built on the first getInstance_ call from
 * the application context, and init_ only copies that context into the inherited context field.
 */
package com.drabenex.apalabrados;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RackStateManager_
    extends RackStateManager
{

    private Context context_;
    private static RackStateManager_ instance_;

    private RackStateManager_(Context context) {
        context_ = context;
    }

    public static RackStateManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RackStateManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
