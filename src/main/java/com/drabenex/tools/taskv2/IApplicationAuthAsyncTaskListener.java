package com.drabenex.tools.taskv2;

import android.support.v4.app.FragmentActivity;

/**
 * An application that wants to know when the "session expired" dialog of an
 * AuthDialogErrorManagedAsyncTask is shown and when the user accepts it.
 */
public interface IApplicationAuthAsyncTaskListener {

    void onAuthenticationDialogShow(FragmentActivity activity);

    void onAuthenticationDialogAccept(FragmentActivity activity);
}
