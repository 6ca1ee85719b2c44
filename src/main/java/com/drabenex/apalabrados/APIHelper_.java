/*
 * Gives APIHelper its collaborators and moves each half of the subscription check onto the right
 * thread. getInstance_ builds a single instance from the application context, and init_ fills the
 * credentials, URL manager and context fields before that instance is returned.
 * loadValidatorSubscriptionState runs the inherited blocking lookup as a BackgroundExecutor task.
 * postValidatorSubscriptionState hands the result to UiThreadExecutor. The callback passed to
 * getValidatorSubscriptionState therefore runs on the UI thread after the feature and product
 * requests have finished off it.
 */
package com.drabenex.apalabrados;

import android.content.Context;

import com.drabenex.apalabrados.domain.subscription.ValidatorSubscription;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.tools.api.datasource.URLManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class APIHelper_
    extends APIHelper
{

    private Context context_;
    /**
     * Shared by every caller in the process. It is set on the first getInstance_ call and returned
     * unchanged after that.
     */
    private static APIHelper_ instance_;

    private APIHelper_(Context context) {
        context_ = context;
    }

    public static APIHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // Sets the current view-change notifier to null while the instance is built, then puts
            // the previous one back, so the caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context so the process-wide instance never keeps an activity
            // alive.
            instance_ = new APIHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // loadValidatorSubscriptionState reads these fields to build the user URL and cookie, so
        // they must be set before getInstance_ returns.
        mCredentialsManager = CredentialsManager_.getInstance_(context_);
        mURLManager = URLManager_.getInstance_(context_);
        context = context_;
    }

    @Override
    protected void loadValidatorSubscriptionState(final APIHelper.ValidatorSubscriptionStateCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    APIHelper_.super.loadValidatorSubscriptionState(callback);
                } catch (Throwable e) {
                    // Any failure goes to the thread's default uncaught-exception handler instead
                    // of being lost in the executor; the callback is then never called.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void postValidatorSubscriptionState(final APIHelper.ValidatorSubscriptionStateCallback callback, final ValidatorSubscription.STATE state, final String price) {
        // Posts with no delay, so the inherited method, and through it the callback, runs on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                APIHelper_.super.postValidatorSubscriptionState(callback, state, price);
            }

        }
        , 0);
    }

}
