/*
 * Runs a subclass's background work only after a Facebook login through the shared FacebookManager
 * succeeds: execute requests the login, and the listener's onComplete hands off to the parent
 * execute. An API error carrying the wrong-access-token code is rethrown as a FacebookException.
 * On failure, onException cleans the Facebook session for Facebook errors, then shows either a
 * date dialog, when the message names an SSL handshake failure, or a session-expired dialog whose
 * Yes button retries the task. A failed login compares the device clock with NTP time to choose
 * between the date dialog and an authentication-failure toast.
 */
package com.drabenex.gamescommon.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.drabenex.gamescommon.NtpUtcTime;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.errorhandler.LoginException;
import com.drabenex.tools.api.exception.BaseAPIException;
import com.drabenex.tools.social.facebook.FacebookException;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.taskv2.ManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;
import com.drabenex.utils.Logger;
import com.drabenex.utils.Utils;

/**
 * 
 * This AsyncTask prepares for execute and execute facebook session before run
 * doInBackground.
 */
public abstract class FacebookAsyncTask<Host, Result> extends AuthDialogErrorManagedAsyncTask<Host, Result> {

    /**
     * Login helper: execute logs in through it, and onException cleans it after a Facebook error.
     */
    protected FacebookManager mFacebookManager;

    public FacebookAsyncTask(String name, FacebookManager facebookManager) {
        super(name);
        mFacebookManager = facebookManager;
    }

    /**
     * Final so subclasses put their work in doTaskInBackground and always keep the token-error
     * conversion below.
     */
    @Override
    public final Object doInBackground() throws Exception {
        try {
            return doTaskInBackground();
        } catch (BaseAPIException e) {
            // Converts API error code to Facebook.
            if (e.getCode() == LoginException.ERROR_WRONG_ACCESS_TOKEN) {
                // Rethrowing as FacebookException lets onException recognise the expired session,
                // clean it and offer a retry; errors with any other code propagate unchanged.
                throw new FacebookException(e.getMessage(), e.getCode());
            } else {
                throw e;
            }
        }
    }

    @Override
    protected void onException(Host host, Exception exception) {
        // Worked out once, before super.onException, so the same test drives both the session
        // cleanup and the choice of dialog below.
        boolean facebookException = exception instanceof FacebookException;
        if (facebookException) {
            mFacebookManager.clean();
            // Set before super.onException runs, so the flag is already in place while the parent
            // handles the exception.
            setShowError(false);
        }
        super.onException(host, exception);

        FragmentActivity activity = getHostActivity(host);
        // Tested first, so a FacebookException whose message names the handshake failure gets the
        // date dialog instead of the session-expired one.
        if (exception != null && !TextUtils.isEmpty(exception.getMessage()) && exception.getMessage().contains("javax.net.ssl.SSLHandshakeException")) {
            // An SSL handshake failure is treated as a wrong device date.
            onFacebookDateError(activity);
        } else if (facebookException) {
            onFacebookException();
        }
    }

    protected void onFacebookException() {
        // Pressing Yes on this dialog calls the private execute, which retries the task with the
        // current host and a fresh login.
        FBAcceptCancelDialogFragment errorDialog = FBAcceptCancelDialogFragment.newFragment(getActivity(), this);
        errorDialog.show(getActivity().getSupportFragmentManager(), "fb_dialog");

    }

    protected void onFacebookDateError(FragmentActivity activity) {
        FBAcceptDialogFragment dialog = FBAcceptDialogFragment.newFragment(activity, this);
        dialog.show(activity.getSupportFragmentManager(), "fb_dialog_date");

    }

    /**
     * Retry entry point for FBAcceptCancelDialogFragment, which holds the task but not its host.
     */
    private boolean execute() {
        return execute(getCurrentHost());
    }

    @Override
    public boolean execute(Host host) {
        // Final so the listener below can still reach the activity when the login reports back.
        final FragmentActivity activity = getHostActivity(host);
        // Authenticate user to Facebook and execute this task on succeed
        FacebookManager.IFacebookListener callback = new FacebookManager.IFacebookListener() {

            @Override
            public void onError(String error) {
                onAuthenticationFailed(activity, error);
            }

            @Override
            public void onComplete() {
                // Runs the task when the activity is not finishing and, on API 17 and up, not
                // destroyed.
                if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                    // Calls super.execute and not this.execute, because this override would start
                    // another login.
                    FacebookAsyncTask.super.execute(host);
                }
            }

            @Override
            public void onCancel() {
                onLoginCancelled();
            }
        };
        mFacebookManager.login(activity, callback);

        // Returns true as soon as the login is requested, before its outcome is known.
        return true;
    }

    protected void onLoginCancelled() {
        Logger.d("FacebookAsyncTask", "onLoginCancelled");

    }

    protected void onAuthenticationFailed(final FragmentActivity activity, final String message) {
        // Fetches network time off the main thread, to tell a wrong device clock apart from a real
        // authentication failure.
        new ManagedAsyncTask<FragmentActivity, Long>() {
            @Override
            public Object doInBackground() throws Exception {
                NtpUtcTime ntpUtcTime = new NtpUtcTime();
                // Queries the public NTP pool with a 2000 ms timeout. A failed query lands in
                // onException below, which shows the plain authentication error.
                return ntpUtcTime.requestTime("pool.ntp.org", 2000);
            }

            @Override
            protected void onPostExecute(FragmentActivity activity, Long result) {
                super.onPostExecute(activity, result);
                long ntpTime = result.longValue(); // This will be our "good"
                                                   // time
                long diff = Math.abs(ntpTime - System.currentTimeMillis());

                // 172800000 ms is 48 hours. A clock 3 days off gives the date dialog; a clock 1
                // hour off gives the authentication toast.
                if (diff > 172800000L) {
                    onFacebookDateError(activity);
                } else {
                    showAuthenticationErrorMessage(activity);
                }
            }

            @Override
            protected void onException(FragmentActivity fragmentActivity, Exception exception) {
                // Clears the show-error flag on the outer Facebook task, not on this time-check
                // task.
                FacebookAsyncTask.this.setShowError(false);
                super.onException(fragmentActivity, exception);
                showAuthenticationErrorMessage(fragmentActivity);
            }

            private void showAuthenticationErrorMessage(final FragmentActivity activity) {
                Utils.showLongToast(activity, R.string.error_fb_authentication_failed);
                // The raw login error text is shown only when it is non-empty and
                // StaticConfiguration reports a debug build.
                if (!TextUtils.isEmpty(message) && StaticConfiguration.isDebug()) {
                    Toast.makeText(getActivity(), "DEBUG: " + message, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(activity);

    }

    protected abstract Result doTaskInBackground() throws Exception;

    public static class FBAcceptDialogFragment extends AcceptDialogFragment implements AcceptDialogFragment.IDialogOnAcceptListener {

        /**
         * Static so onAccept can reach the task. Each newFragment call replaces it, and a dismiss
         * clears it.
         */
        private static FacebookAsyncTask<?, ?> sFacebookAsynTask;

        public static FBAcceptDialogFragment newFragment(Context context, FacebookAsyncTask<?, ?> facebookAsyncTask) {
            sFacebookAsynTask = facebookAsyncTask;
            FBAcceptDialogFragment retVal = new FBAcceptDialogFragment();
            Bundle args = getBundle(context.getString(R.string.date_time_incorrect),
                    context.getString(R.string.ok));
            retVal.setArguments(args);
            return retVal;
        }

        @Override
        public void onAccept(Bundle data) {
            dismiss();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Drops the reference set in newFragment, so the task is not held past the dialog.
            sFacebookAsynTask = null;
        }
    }

    public static class FBAcceptCancelDialogFragment extends AcceptCancelDialogFragment implements AcceptDialogFragment.IDialogOnAcceptListener {

        /**
         * The task to retry when Yes is pressed. newFragment sets it and a dismiss clears it.
         */
        private static FacebookAsyncTask<?, ?> sFacebookAsynTask;

        public static FBAcceptCancelDialogFragment newFragment(Context context, FacebookAsyncTask<?, ?> facebookAsyncTask) {
            sFacebookAsynTask = facebookAsyncTask;
            FBAcceptCancelDialogFragment retVal = new FBAcceptCancelDialogFragment();
            Bundle args = getBundle(context.getString(R.string.facebook_session_expired),
                    context.getString(R.string.yes), context.getString(R.string.no));
            retVal.setArguments(args);
            return retVal;
        }

        @Override
        public void onAccept(Bundle data) {
            // If a dismiss has already cleared the reference, Yes only closes the dialog and does
            // not retry.
            if (sFacebookAsynTask != null) {
                sFacebookAsynTask.execute();
            } else {
                dismiss();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            sFacebookAsynTask = null;
        }
    }
}
