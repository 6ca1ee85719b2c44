/*
 * execute runs onPreExecute on the calling thread, then hands doInBackground to a platform
 * AsyncTask whose single Object outcome is either the thrown exception or the result boxed in a
 * one-element array. On the UI thread that outcome goes to onException or onPostExecute, and each
 * of these dismisses the loading dialog it finds by tag. The host's type decides what is
 * available. Fragment and FragmentActivity hosts get liveness checks and a fragment manager, a
 * plain Context host gets only toasts, and any other host gets neither. The session dialog comes
 * from the taskv2 AuthDialogErrorManagedAsyncTask and is shown at most once per fragment manager
 * through its tag.
 */
package com.drabenex.tools.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.drabenex.tools.R;
import com.drabenex.tools.api.exception.AuthenticationException;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.widget.dialog.LoadingDialogFragment;

/**
 * Older form of the managed task: doInBackground runs on a worker thread with the given
 * parameters; its result goes to onPostExecute and its exception to onException, both with the
 * host, on the UI thread, as long as the host (a fragment or an activity) is still there. A
 * loading dialog shows while it runs when a loading text is given; errors are shown as a toast,
 * an expired session as the session dialog.
 */
public abstract class AuthDialogErrorManagedAsyncTask<Host, Params, Progress, Result> {

    /**
     * Shared by onPreExecute and hideLoading, so the dialog one shows is the one the other finds
     * and dismisses.
     */
    private static final String LOADING_TAG = "auth_dialog_error_managed_async_task";

    private final Host mHost;
    private final ErrorMapper mErrorMapper;
    private final String mLoadingString;
    private final boolean mShowError;

    /**
     * Shows error toasts by default; the four-argument form can turn them off, and the same flag
     * also goes to the error mapper's tagExceptionEvent.
     */
    public AuthDialogErrorManagedAsyncTask(Host host, ErrorMapper errorMapper, String loadingString) {
        this(host, errorMapper, loadingString, true);
    }

    public AuthDialogErrorManagedAsyncTask(Host host, ErrorMapper errorMapper, String loadingString, boolean showError) {
        mHost = host;
        mErrorMapper = errorMapper;
        mLoadingString = loadingString;
        mShowError = showError;
    }

    /**
     * Runs on the AsyncTask worker thread; anything it throws is caught there and delivered to
     * onException on the UI thread.
     */
    protected abstract Result doInBackground(Params... params) throws Exception;

    /**
     * Runs on the UI thread before the work starts; shows the loading dialog.
     */
    protected void onPreExecute() {
        FragmentManager fragmentManager = getFragmentManager();
        // No dialog appears when the loading text is null or the host yields no fragment manager,
        // such as a fragment not yet added or a plain Context host.
        if (mLoadingString != null && fragmentManager != null) {
            LoadingDialogFragment.newFragment(mLoadingString).show(fragmentManager, LOADING_TAG);
        }
    }

    protected void onPostExecute(Host host, Result result) {
        hideLoading();
    }

    protected void onException(Host host, Exception exception) {
        hideLoading();
        // The message is mapped for the host's class before branching, so the session dialog and
        // the toast show the same text.
        String message = mErrorMapper.getErrorString(host.getClass(), exception);
        mErrorMapper.tagExceptionEvent(host.getClass(), exception, mShowError);
        if (exception instanceof AuthenticationException) {
            FragmentManager fragmentManager = getFragmentManager();
            // The "auth_dialog" tag check stops several failing tasks from stacking more than one
            // session dialog on the same fragment manager.
            if (fragmentManager != null && fragmentManager.findFragmentByTag("auth_dialog") == null) {
                Context context = getHostContext();
                com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask.AuthAcceptDialogFragment
                        .newFragment(message, context.getString(R.string.ok)).show(fragmentManager, "auth_dialog");
            }
        } else {
            showErrorMessage(exception, message);
        }
    }

    /**
     * The toast is skipped when showError is false or the host yields no context; subclasses may
     * override this to show errors another way.
     */
    protected void showErrorMessage(Exception exception, String message) {
        Context context = getHostContext();
        if (mShowError && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("unchecked")
    public void execute(final Params... params) {
        // Runs on the calling thread before the worker starts, so the loading dialog is requested
        // before any background work begins.
        onPreExecute();
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... ignored) {
                try {
                    // Boxing the result keeps a null result, or one that is itself an Exception,
                    // apart from a thrown exception in the single Object outcome.
                    return new Object[]{AuthDialogErrorManagedAsyncTask.this.doInBackground(params)};
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object outcome) {
                // When the fragment has been removed or the activity is finishing, neither
                // callback runs and the loading dialog is not dismissed here.
                if (!isHostAlive()) {
                    return;
                }
                if (outcome instanceof Exception) {
                    onException(mHost, (Exception) outcome);
                } else {
                    // Unboxes element 0 of the array built in the background step.
                    AuthDialogErrorManagedAsyncTask.this.onPostExecute(mHost, (Result) ((Object[]) outcome)[0]);
                }
            }
        }.execute();
    }

    /**
     * Hosts that are neither a fragment nor a FragmentActivity always count as alive, so their
     * callbacks always run.
     */
    private boolean isHostAlive() {
        if (mHost instanceof Fragment) {
            return ((Fragment) mHost).isAdded();
        } else if (mHost instanceof FragmentActivity) {
            return !((FragmentActivity) mHost).isFinishing();
        }
        return true;
    }

    /**
     * Returns the fragment's activity, which is null once the fragment is detached, the host
     * itself when it is a Context, and null for anything else.
     */
    private Context getHostContext() {
        if (mHost instanceof Fragment) {
            return ((Fragment) mHost).getActivity();
        }
        return mHost instanceof Context ? (Context) mHost : null;
    }

    private FragmentManager getFragmentManager() {
        if (mHost instanceof Fragment) {
            // A fragment's manager is returned only while the fragment is added; a null here turns
            // off both the loading dialog and the session dialog.
            return ((Fragment) mHost).isAdded() ? ((Fragment) mHost).getFragmentManager() : null;
        } else if (mHost instanceof FragmentActivity) {
            return ((FragmentActivity) mHost).getSupportFragmentManager();
        }
        return null;
    }

    private void hideLoading() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag(LOADING_TAG);
            if (dialog != null) {
                // dismissAllowingStateLoss still closes the dialog after the activity has saved
                // its state, where a plain dismiss would throw.
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}
