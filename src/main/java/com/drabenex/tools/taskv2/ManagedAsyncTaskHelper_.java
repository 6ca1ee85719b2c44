/*
 * Moves the helper's steps onto threads: background work runs on BackgroundExecutor and both
 * completion callbacks are posted to the UI thread. The parent's execute calls the overridden
 * doBackgroundTask, whose super call then dispatches to the overridden doPostBackgroundTask.
 * Control therefore goes from the caller to a background thread, then the UI thread, then the
 * task's callback. One lazily created instance holding the application context serves all callers.
 */
package com.drabenex.tools.taskv2;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ManagedAsyncTaskHelper_
    extends ManagedAsyncTaskHelper
{

    private static ManagedAsyncTaskHelper_ instance_;
    private Context context_;

    private ManagedAsyncTaskHelper_(Context context) {
        context_ = context;
    }

    public static ManagedAsyncTaskHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared during construction and restored afterwards, so
            // construction runs without the caller's notifier active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ManagedAsyncTaskHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    protected void doPostBackgroundTask(final ManagedAsyncTaskHelper.IManagedAsyncTask managedAsyncTask, final Object result) {
        // With zero delay and an empty id, the callback runs on the UI thread as soon as it is
        // dequeued.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManagedAsyncTaskHelper_.super.doPostBackgroundTask(managedAsyncTask, result);
            }

        }
        , 0);
    }

    protected void doPostBackgroundTask(final ManagedAsyncTaskHelper.IManagedAsyncTask managedAsyncTask, final Exception exception) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManagedAsyncTaskHelper_.super.doPostBackgroundTask(managedAsyncTask, exception);
            }

        }
        , 0);
    }

    protected void doBackgroundTask(final ManagedAsyncTaskHelper.IManagedAsyncTask managedAsyncTask) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ManagedAsyncTaskHelper_.super.doBackgroundTask(managedAsyncTask);
                } catch (Throwable e) {
                    // Exceptions from doInBackground are already routed to the callbacks; anything
                    // else thrown here goes to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
