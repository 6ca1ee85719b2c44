/*
 * Runs a subclass's doTaskInBackground only after a login through the shared TwitterManager:
 * execute requests the login, onComplete hands off to the parent execute, and onError resets the
 * manager and reports the failure. Errors from the background work are passed on unchanged, and
 * onException adds nothing to the parent's handling.
 */
package com.drabenex.gamescommon.task;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.drabenex.gamescommon.R;
import com.drabenex.tools.social.twitter.TwitterManager;
import com.drabenex.tools.taskv2.DialogErrorManagedAsyncTask;
import com.drabenex.utils.Logger;

/**
 * 
 * This AsyncTask prepares for execute and execute twitter session before run
 * doInBackground.
 */
public abstract class TwitterAsyncTask<Host, Result> extends DialogErrorManagedAsyncTask<Host, Result> {

    protected TwitterManager mTwitterManager;

    public TwitterAsyncTask(String name, TwitterManager twitterManager) {
        super(name);
        mTwitterManager = twitterManager;
    }

    @Override
    public final Object doInBackground() throws Exception {
        return doTaskInBackground();
    }

    @Override
    protected void onException(Host host, Exception exception) {
        super.onException(host, exception);
    }

    @Override
    public boolean execute(Host host) {
        final FragmentActivity activity = getHostActivity(host);
        Logger.d("TwitterAsyncTask", "execute");
        mTwitterManager.login(activity, new TwitterManager.ITwitterListener() {

            @Override
            public void onError(String error) {

                mTwitterManager.reset();
                onAuthenticationFailed(activity, error);
            }

            @Override
            public void onComplete() {
                // Calls super.execute and not this.execute, because this override would start
                // another login.
                TwitterAsyncTask.super.execute(host);

            }

        });

        // Returns true once the login is requested, whatever its outcome.
        return true;
    }

    protected void onAuthenticationFailed(final FragmentActivity fragmentActivity, final String error) {
        if (fragmentActivity != null) {
            // Toasts are posted with runOnUiThread, so this works from whichever thread calls it.
            // With a null activity nothing is shown.
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(fragmentActivity, R.string.error_tw_authentication_failed, Toast.LENGTH_SHORT).show();
                    // A second toast with the raw error follows the generic one only when the
                    // error is non-empty.
                    if (error != null && error.length() > 0) {
                        Toast.makeText(fragmentActivity, error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    protected abstract Result doTaskInBackground() throws Exception;

}
