/*
 * Keeps one process-wide ResourceManager, built on the first getInstance_ call. init_ copies the
 * application context into mContext before running init(). Later calls return that same instance
 * whatever context they pass.
 */
package com.drabenex.gamescommon.resources;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResourceManager_
    extends ResourceManager
{

    private Context context_;
    private static ResourceManager_ instance_;

    private ResourceManager_(Context context) {
        context_ = context;
    }

    public static ResourceManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context means the singleton keeps no reference to the
            // caller's activity.
            instance_ = new ResourceManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContext = context_;
        init();
    }

}
