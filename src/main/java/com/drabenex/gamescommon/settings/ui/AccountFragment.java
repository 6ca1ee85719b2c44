/*
 * The fields are looked up in onViewCreated, and afterViews fills them from CredentialsManager
 * once the subclass has wired the save button. saveButtonClicked goes on only if isModifyingInfo
 * reports a change and hasErrors finds none. It then sends the values through
 * LoginDataSource.updateProfile on a background task. On success it refills the fields and
 * notifies the host through Callbacks. The save-changes dialog targets this fragment, which
 * answers it through onAccept and onCancel.
 */
package com.drabenex.gamescommon.settings.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.tools.taskv2.AuthDialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.utils.Utils;

/**
 * Edits the user name, e-mail and password of the signed-in user on the game server. The fields
 * start with the stored values; leaving the password empty keeps it.
 */
public class AccountFragment extends NavigationFragment<AccountFragment.Callbacks>
        implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

    /**
     * Neither bean is set in this class; AccountFragment_ fills both in onCreate, before any view
     * code reads them.
     */
    protected CredentialsManager mCredentialsManager;
    protected LoginDataSource mLoginDataSource;

    protected EditText mUsernameField;
    protected EditText mEmailField;
    protected EditText mPasswordField;
    protected EditText mConfirmField;

    public interface Callbacks {
        void onAccountChanged();

        void onProfileUpdated();

        void playSound(int soundId);
    }

    /**
     * Returns the subclass, because it is what sets the beans, attaches the save button and calls
     * afterViews.
     */
    public static Fragment getNewFragment() {
        return new AccountFragment_();
    }

    @Override
    public Callbacks getDummyCallbacks() {
        return new Callbacks() {
            @Override
            public void onAccountChanged() {
            }

            @Override
            public void onProfileUpdated() {
            }

            @Override
            public void playSound(int soundId) {
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUsernameField = (EditText) view.findViewById(R.id.account_username);
        mEmailField = (EditText) view.findViewById(R.id.account_email);
        mPasswordField = (EditText) view.findViewById(R.id.account_password);
        mConfirmField = (EditText) view.findViewById(R.id.account_confirm_password);
    }

    /**
     * Called by AccountFragment_.onViewChanged after the save button listener is attached and
     * after onViewCreated has found the fields.
     */
    protected void afterViews() {
        loadUserInfo();
    }

    private void loadUserInfo() {
        mUsernameField.setText(mCredentialsManager.getUsername());
        mEmailField.setText(mCredentialsManager.getEmail());
        // Clearing both password fields means isModifyingInfo sees no pending password change
        // after a load.
        mPasswordField.setText("");
        mConfirmField.setText("");
    }

    private String getUsername() {
        return mUsernameField.getText().toString().trim();
    }

    private String getEmail() {
        return mEmailField.getText().toString().trim();
    }

    /**
     * True while a field differs from the stored account.
     */
    public boolean isModifyingInfo() {
        // Before onViewCreated the fields are null, so the method reports no change instead of
        // throwing.
        if (mUsernameField == null) {
            return false;
        }
        // A stored null compares as "", so an empty field matches it. Input is trimmed, so "Ann "
        // against a stored "Ann" is not a change. Any typed password counts as a change, even when
        // the confirmation is empty.
        return !getUsername().equals(valueOf(mCredentialsManager.getUsername()))
                || !getEmail().equals(valueOf(mCredentialsManager.getEmail()))
                || mPasswordField.getText().length() > 0;
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    public void showSaveChangesDialog() {
        AcceptCancelDialogFragment dialog = AcceptCancelDialogFragment.newFragment(
                getString(R.string.save_changes), getString(R.string.yes), getString(R.string.no));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "save_changes_dialog_tag");
    }

    /**
     * Saves from the save-changes dialog.
     */
    @Override
    public void onAccept(Bundle extras) {
        saveButtonClicked();
    }

    /**
     * Leaving without saving drops the edits.
     */
    @Override
    public void onCancel(Bundle extras) {
        loadUserInfo();
        // The fields are restored before going back, so they no longer differ from the stored
        // account.
        getActivity().onBackPressed();
    }

    /**
     * The user name and e-mail must not be empty; a new password needs 6 characters and the same
     * confirmation, as in the password dialog.
     */
    private boolean hasErrors() {
        // Only the first failing check marks its field. For example, an empty user name with
        // password "abc" shows only the user name error. The password is not trimmed. An empty
        // password with "x" typed in the confirmation skips the length check and fails the match.
        String password = mPasswordField.getText().toString();
        if (TextUtils.isEmpty(getUsername())) {
            Utils.setEditTextErrorWithColor(mUsernameField, getString(R.string.error_invalid_user), Color.BLACK);
        } else if (TextUtils.isEmpty(getEmail())) {
            Utils.setEditTextErrorWithColor(mEmailField, getString(R.string.error_invalid_email), Color.BLACK);
        } else if (password.length() > 0 && password.length() < 6) {
            Utils.setEditTextErrorWithColor(mPasswordField, getString(R.string.error_password_length), Color.BLACK);
        } else if (!password.equals(mConfirmField.getText().toString())) {
            Utils.setEditTextErrorWithColor(mConfirmField, getString(R.string.error_passwords_not_match), Color.BLACK);
        } else {
            return false;
        }
        return true;
    }

    void saveButtonClicked() {
        // Nothing is sent when the input matches the stored account or a field is invalid; only
        // the error mark shows.
        if (!isModifyingInfo() || hasErrors()) {
            return;
        }
        final String username = getUsername();
        final String email = getEmail();
        final String password = mPasswordField.getText().toString();
        // Worked out on the UI thread against the values stored at click time. A password-only
        // change leaves it false, so onAccountChanged does not fire.
        final boolean accountChanged = !username.equals(valueOf(mCredentialsManager.getUsername()))
                || !email.equals(valueOf(mCredentialsManager.getEmail()));

        new AuthDialogErrorManagedAsyncTask<AccountFragment, Void>(getString(R.string.loading)) {
            @Override
            public Object doInBackground() throws Exception {
                // Compared with the raw stored value, so an unchanged e-mail is sent as null. A
                // stored null never equals the input, so in that case the e-mail is always sent.
                String newEmail = email.equals(mCredentialsManager.getEmail()) ? null : email;
                // The password is passed as typed, including as an empty string.
                mLoginDataSource.updateProfile(username, password, newEmail, null, null, null);
                return null;
            }

            @Override
            protected void onPostExecute(AccountFragment fragment, Void result) {
                super.onPostExecute(fragment, result);
                // Reloading clears both password fields, so a saved password no longer counts as a
                // pending change.
                loadUserInfo();
                Utils.showShortToast(fragment.getActivity(), R.string.update_profile_success);
                // onAccountChanged fires only when the user name or e-mail changed;
                // onProfileUpdated fires after every successful save.
                if (accountChanged) {
                    mCallbacks.onAccountChanged();
                }
                mCallbacks.onProfileUpdated();
            }
        }.execute(this);
    }
}
