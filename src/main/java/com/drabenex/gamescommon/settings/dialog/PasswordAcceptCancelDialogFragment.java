/*
 * Asks the user for a new password twice and, once both entries pass the checks, saves it for the
 * stored username in a background task. Its collaborators and context are filled in by
 * PasswordAcceptCancelDialogFragment_ before afterInject runs, which sets the title and button
 * labels. Buttons do not dismiss the dialog by themselves: onAccept keeps it open while the input
 * is invalid, and it closes only after the update finishes or on cancel.
 */
package com.drabenex.gamescommon.settings.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.utils.Utils;

public class PasswordAcceptCancelDialogFragment extends AcceptCancelDialogFragment
        implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {


    private EditText passwordField;
    private EditText confirmField;


    LoginDataSource loginDataSource;

    ErrorMapper errorMapper;

    CredentialsManager credentialsManager;

    Context context;

    /**
     * Needs context to be set already, since the title and button labels are read from it.
     */
    protected void afterInject() {
        setDismissOnButtonClick(false);
        setArguments(getBundle(context.getString(R.string.choose_your_password), context.getString(R.string.save), context.getString(R.string.cancel)));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        passwordField = (EditText) view.findViewById(R.id.password_field);
        confirmField = (EditText) view.findViewById(R.id.confirm_field);
        return view;
    }

    public void show(final FragmentManager manager) {
        super.show(manager, "password_accept_cancel_dialog");
    }

    @Override
    public void onAccept(Bundle extras) {
        if(!hasErrors()) {
            changePasswordTask();
        }
    }

    @Override
    public void onCancel(Bundle extras) {
        // Dismissal is explicit because automatic dismiss on button click is turned off in
        // afterInject.
        dismiss();
    }

    @Override
    protected int getViewResource() {
        return R.layout.password_accept_cancel_dialog;
    }

    /**
     * Returns true and marks the offending field unless the password has at least six characters
     * and matches the confirmation; only the first failing check is shown, so "abc" flags the
     * length even when the confirmation differs.
     */
    private boolean hasErrors() {
        boolean error = true;
        if ((passwordField.getText().toString().length() >= 0) && (passwordField.getText().toString().length() < 6)) {
            int errorBackgroundColor = Color.BLACK;
            String errorMessage = getString(R.string.error_password_length);
            Utils.setEditTextErrorWithColor(passwordField, errorMessage, errorBackgroundColor);
        } else if (!passwordField.getText().toString().equals(confirmField.getText().toString())) {
            int errorBackgroundColor = Color.BLACK;
            String errorMessage = getString(R.string.error_passwords_not_match);
            Utils.setEditTextErrorWithColor(confirmField, errorMessage, errorBackgroundColor);
        } else {
            error = false;
        }
        return error;
    }

    private void changePasswordTask(){
        String message = getResources().getString(R.string.loading);

        // The loading message goes to the task; the update runs in doInBackground, and only on
        // completion does the dialog close and a success toast appear.
        AuthDialogErrorManagedAsyncTask<Fragment, Void> task = new AuthDialogErrorManagedAsyncTask<Fragment, Void>(message) {
            @Override
            public Object doInBackground() {
                String username = credentialsManager.getUsername();
                String password = passwordField.getText().toString();
                loginDataSource.updateProfile(username, password);
                return null;
            }

            @Override
            protected void onPostExecute(Fragment fragment, Void aVoid) {
                super.onPostExecute(fragment, aVoid);
                PasswordAcceptCancelDialogFragment.this.dismiss();
                Utils.showShortToast(fragment.getActivity(), R.string.update_profile_success);
            }
        };
        task.execute(this);
    }
}
