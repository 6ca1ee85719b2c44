/*
 * Wraps a managed task in a loading dialog: it is shown before execution and hidden on each
 * completion path, whether the host is the same or has changed. The dialog's tag is built from
 * mLoadingString, so show and hide find the same fragment; with no loading string nothing is shown
 * and hiding finds nothing.
 */
package com.drabenex.tools.taskv2;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.drabenex.tools.widget.dialog.LoadingDialogFragment;
import com.drabenex.utils.Logger;

public abstract class DialogErrorManagedAsyncTask<Host, Result> extends ErrorManagedAsyncTask<Host, Result> {

    protected String mLoadingString;
    private boolean mIsCancelable = true;

    public DialogErrorManagedAsyncTask() {
        super();
    }

    public DialogErrorManagedAsyncTask(String loadingString) {
        mLoadingString = loadingString;
    }

    @Override
    protected void onPreExecute(FragmentActivity activity) {
        if (!activity.isFinishing()) {
            showDialog(activity.getSupportFragmentManager());
        }
    }

    @Override
    protected void onPostExecute(Host host, Result object) {
        hideDialog(mManager.getFragmentManager());
    }

    @Override
    protected void onPostExecuteAndHostChanged(Result object) {
        hideDialog(mManager.getFragmentManager());
    }

    @Override
    protected void onExceptionAndHostChanged(Exception exception) {
        hideDialog(mManager.getFragmentManager());
    }

    @Override
    protected void onException(Host host, Exception exception) {
        // The parent reports the error first, then the loading dialog is removed.
        super.onException(host, exception);
        hideDialog(mManager.getFragmentManager());
    }

    protected void showDialog(FragmentManager fragmentManager) {
        if (mLoadingString != null) {
            LoadingDialogFragment dialog = LoadingDialogFragment.newFragment(mLoadingString);
            dialog.setCancelable(mIsCancelable);
            // Tag example: the loading string "Saving" gives "dialog_error_managed_async_task" +
            // "Saving", so tasks with different strings keep separate dialogs.
            dialog.show(fragmentManager, "dialog_error_managed_async_task" + mLoadingString);
        }
    }

    protected void hideDialog(FragmentManager fragmentManager) {
        DialogFragment dialog = (DialogFragment) fragmentManager.findFragmentByTag("dialog_error_managed_async_task" + mLoadingString);
        if (dialog != null) {
            // Dismissing can throw, for example after the activity has saved its state; the
            // failure is logged rather than breaking the completion callback.
            try {
                if (dialog.isAdded()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Logger.e("DialogErrorMaganeAsyncTask", e.getMessage());
            }
        }
    }
}
