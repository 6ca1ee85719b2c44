/*
 * Builds the lazily created singleton FacebookManager around the application context and runs
 * afterInject() once. It also overrides logout() to run on a background executor, so logout
 * returns at once and observers are notified off the caller's thread.
 */
package com.drabenex.tools.social.facebook;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FacebookManager_ extends FacebookManager {
    private Context context_;
    private static FacebookManager_ instance_;

    private FacebookManager_(Context context) {
        context_ = context;
    }

    /**
     * The first call creates the instance; later calls return it and ignore the context argument.
     */
    public static FacebookManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is swapped out while the instance is built, then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FacebookManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * mContext must be set before afterInject(), which reads it.
     */
    private void init_() {
        mContext = context_;
        afterInject();
    }

    @Override
    public void logout() {
        // Runs with no delay; any Throwable goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
                                       @Override
                                       public void execute() {
                                           try {
                                               FacebookManager_.super.logout();
                                           } catch (Throwable e) {
                                               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                                           }
                                       }
                                   }
        );
    }

}
