/*
 * Drives the e-mail step of login. loginButtonClicked validates the address and runs one login
 * task, and that task's error handler picks the next step. A LoginException with ERROR_HAS_PASS
 * opens the password screen, ERROR_INVALID_USER can lead to the create-account dialog, and any
 * other error goes to the shared error handling. The dialog receives the e-mail and password in a
 * Bundle, and onAccept creates the account from that Bundle. Both success paths end in onLoggedIn.
 */
package com.drabenex.gamescommon.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analytics.CommonUserInfoKeys;
import com.drabenex.gamescommon.analyticsevent.LoginEvent;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.errorhandler.LoginException;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.taskv2.DialogErrorManagedAsyncTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.useranalytics.UserInfoAnalytics;

/**
 * Log in or sign up with an e-mail. With a password it logs in with it, and offers to create the
 * account when the e-mail is unknown. Without one it logs in on a known device, or asks for the
 * password of an account that has one.
 */
public class EmailFragment extends BaseLoginFragment<EmailFragment.Callbacks> implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

    /**
     * Bundle key for the password passed to the create-account dialog. The e-mail goes under
     * ARG_MAIL, which this class inherits.
     */
    private static final String ARG_PASSWORD = "password";

    protected LoginDataSource mDataSource;
    protected AnalyticsLogger mAnalyticsLogger;
    protected CredentialsManager mCredentialsManager;

    public interface Callbacks extends INavigationCallbacks {
        AcceptCancelDialogFragment getCreateUserDialog(Bundle arguments);
    }

    public static Fragment getNewFragment() {
        return new EmailFragment_();
    }

    @Override
    public Callbacks getDummyCallbacks() {
        return new DummyEmailCallbacks();
    }

    /**
     * Returns no dialog, so askCreateUser shows nothing while no real callbacks are attached.
     */
    private static class DummyEmailCallbacks extends DummyCallbacks implements Callbacks {
        @Override
        public AcceptCancelDialogFragment getCreateUserDialog(Bundle arguments) {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_email_fragment, container, false);
    }

    protected void afterViews() {
        // Prefills the last non-social e-mail only when the field is empty, so text already in the
        // field is kept.
        if (fieldText(R.id.email).length() == 0) {
            setText(R.id.email, mDataSource.getLastNoSocialUserMail());
        }
        getView().findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginButtonClicked();
            }
        });
    }

    protected void agreePrivacyButtonClicked() {
        mCallbacks.onAgreePrivacyClicked();
    }

    protected void loginButtonClicked() {
        if (!checkMail(R.id.email)) {
            return;
        }
        final String mail = fieldText(R.id.email);
        final String password = fieldText(R.id.password);

        new DialogErrorManagedAsyncTask<EmailFragment, UserDTO>(getString(R.string.loading)) {
            @Override
            public Object doInBackground() throws Exception {
                // An empty password selects the e-mail-only login; any other text logs in with the
                // password.
                return password.length() == 0 ? mDataSource.login(mail) : mDataSource.login(mail, password);
            }

            @Override
            protected void onPostExecute(EmailFragment fragment, UserDTO user) {
                super.onPostExecute(fragment, user);
                fragment.onLoggedIn("login", mail);
            }

            @Override
            protected void onException(EmailFragment fragment, Exception e) {
                // Only a LoginException carries a code; any other exception gets 0 before the
                // checks below.
                int code = e instanceof LoginException ? ((LoginException) e).getCode() : 0;
                if (code == LoginException.ERROR_HAS_PASS) {
                    // These branches do not call super.onException, so the loading dialog is
                    // hidden here before moving on.
                    hideDialog(fragment.getFragmentManager());
                    fragment.mCallbacks.onAskPassword(mail);
                } else if (code == LoginException.ERROR_INVALID_USER) {
                    // An unknown e-mail: a new account, which needs a password.
                    hideDialog(fragment.getFragmentManager());
                    // For an unknown e-mail: an empty password marks the password field; a
                    // password that passes checkPassword opens the create-account dialog;
                    // otherwise nothing more happens here.
                    if (password.length() == 0) {
                        fragment.showFieldError(R.id.password, R.string.error_password_length);
                    } else if (fragment.checkPassword(R.id.password)) {
                        fragment.askCreateUser(mail, password);
                    }
                } else {
                    super.onException(fragment, e);
                }
            }
        }.execute(this);
    }

    /**
     * The dialog comes from the callbacks and may be null. It is given this fragment as its target
     * so its answer can come back here, and it closes itself on either button.
     */
    private void askCreateUser(String mail, String password) {
        Bundle info = new Bundle();
        info.putString(ARG_MAIL, mail);
        info.putString(ARG_PASSWORD, password);
        AcceptCancelDialogFragment dialog = mCallbacks.getCreateUserDialog(info);
        if (dialog != null) {
            dialog.setTargetFragment(this, 0);
            dialog.setDismissOnButtonClick(true);
            dialog.show(getFragmentManager(), "create_user_dialog");
        }
    }

    /**
     * The user agreed to create the account: it is created with the e-mail, then given the
     * password.
     */
    @Override
    public void onAccept(Bundle info) {
        // Reads back the e-mail and password that askCreateUser put in the Bundle.
        final String mail = info.getString(ARG_MAIL);
        final String password = info.getString(ARG_PASSWORD);

        new DialogErrorManagedAsyncTask<EmailFragment, UserDTO>(getString(R.string.loading)) {
            @Override
            public Object doInBackground() throws Exception {
                // The account is created first, with the e-mail and the stored birth date. The
                // password is set through updateProfile only after that call returns, and an
                // exception from either call ends in onException.
                UserDTO user = mDataSource.createUser(mail, mCredentialsManager.getBirthDate());
                mDataSource.updateProfile(password);
                return user;
            }

            @Override
            protected void onPostExecute(EmailFragment fragment, UserDTO user) {
                super.onPostExecute(fragment, user);
                // The register conversion is logged as OK here, and as FAIL in onException before
                // the shared error handling runs.
                UserInfoAnalytics.trackCustomEvent(fragment.getActivity(), CommonUserInfoKeys.CONVERSION_REGISTER_OK);
                fragment.onLoggedIn("register", mail);
            }

            @Override
            protected void onException(EmailFragment fragment, Exception e) {
                UserInfoAnalytics.trackCustomEvent(fragment.getActivity(), CommonUserInfoKeys.CONVERSION_REGISTER_FAIL);
                super.onException(fragment, e);
            }
        }.execute(this);
    }

    /**
     * Nothing to do: the user stays on this form.
     */
    @Override
    public void onCancel(Bundle info) {
    }

    /**
     * Tags a LoginEvent with the given type, which the callers here pass as "login" or "register",
     * then reports the login to the callbacks.
     */
    private void onLoggedIn(String type, String mail) {
        LoginEvent event = new LoginEvent();
        event.setType(type);
        mAnalyticsLogger.tagEvent(event);
        mCallbacks.onSuccessfulLogin();
    }
}
