/*
 * Adds connectivity checking and user-facing error reporting to a managed task. executeInternal
 * runs the task only when a network connection exists; otherwise it shows one reusable
 * no-connection dialog and returns false. On failure the exception is mapped to a message using
 * the host's class, tagged as an event, and shown as a long toast unless setShowError(false) was
 * called.
 */
package com.drabenex.tools.taskv2;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.drabenex.tools.R;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.errormapper.ErrorMapper_;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.widget.dialog.AcceptDialogFragment;
import com.drabenex.utils.Logger;
import com.drabenex.utils.Utils;

public abstract class ErrorManagedAsyncTask<Host extends Object, Result extends Object> extends ManagedAsyncTask<Host, Result> {

    /**
     * Gates the toast, and is also passed to tagExceptionEvent.
     */
    private boolean mShowError = true;

    @Override
    protected boolean executeInternal(FragmentActivity activity) {
        boolean res = false;
        if (Utils.isConnected(activity)) {
            res = super.executeInternal(activity);
        } else {
            showNoConnectionDialog(activity);
        }
        return res;
    }

    @Override
    protected void onException(Host host, Exception e) {
        super.onException(host, e);

        String defaultMessage;

        ErrorMapper errorMapper = ErrorMapper_.getInstance_(getActivity());
        // The lookup uses the host's runtime class together with the exception.
        defaultMessage = errorMapper.getErrorString(host.getClass(), e);
        errorMapper.tagExceptionEvent(host.getClass(), e, mShowError);

        showErrorMessage(e, defaultMessage);
    }

    public void setShowError(boolean showError) {
        mShowError = showError;
    }

    protected void showErrorMessage(final Exception exception, final String defaultErrorMessage) {
        if (mShowError) {

            // Stack traces are printed only in debug mode; the toast appears either way while
            // showing is enabled.
            if (StaticConfiguration.isDebug()) {
                exception.printStackTrace();
            }

            Logger.d("ErrorManagedAsyncTask", defaultErrorMessage);
            Toast.makeText(getActivity(), defaultErrorMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void showNoConnectionDialog(FragmentActivity activity) {
        if (!activity.isFinishing()) {
            AcceptDialogFragment dialog = (AcceptDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("no_connection_dialog");
            if (dialog == null) {
                dialog = AcceptDialogFragment.newFragment(activity.getString(R.string.no_internet_connection), activity.getString(R.string.ok));
            }
            // Reusing the tagged fragment and checking isAdded keeps repeated offline attempts
            // from stacking dialogs.
            if (!dialog.isAdded()) {
                dialog.show(activity.getSupportFragmentManager(), "no_connection_dialog");
            }
        }
    }
}
