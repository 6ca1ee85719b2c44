/*
 * Runs the password step for an e-mail passed in the arguments. afterViews shows that e-mail.
 * loginButtonClicked logs in with it and the typed password in a background task, then tags a
 * "password" LoginEvent. The forgot button passes the e-mail on to the reset screen.
 */
package com.drabenex.gamescommon.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analyticsevent.LoginEvent;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.taskv2.DialogErrorManagedAsyncTask;

/**
 * Asks the password of an account that has one, with the way to the password reset.
 */
public class PasswordFragment extends BaseLoginFragment<INavigationCallbacks> {

    protected LoginDataSource mDataSource;
    protected AnalyticsLogger mAnalyticsLogger;

    /**
     * Keeps the e-mail in the arguments so it is still there when the fragment is recreated.
     */
    public static Fragment getNewFragment(String mail) {
        PasswordFragment fragment = new PasswordFragment_();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_MAIL, mail);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public INavigationCallbacks getDummyCallbacks() {
        return new DummyCallbacks();
    }

    private String getMail() {
        // Returns null when the fragment has no arguments.
        return getArguments() == null ? null : getArguments().getString(ARG_MAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_password_fragment, container, false);
    }

    protected void afterViews() {
        setText(R.id.email, getMail());
    }

    protected void loginButtonClicked() {
        // Only an empty password is rejected here; any non-empty text is sent.
        if (fieldText(R.id.password).length() == 0) {
            showFieldError(R.id.password, R.string.error_invalid_password);
            return;
        }
        final String mail = getMail();
        final String password = fieldText(R.id.password);

        new DialogErrorManagedAsyncTask<PasswordFragment, UserDTO>(getString(R.string.loading)) {
            @Override
            public Object doInBackground() throws Exception {
                return mDataSource.login(mail, password);
            }

            @Override
            protected void onPostExecute(PasswordFragment fragment, UserDTO user) {
                super.onPostExecute(fragment, user);
                LoginEvent event = new LoginEvent();
                event.setType("password");
                mAnalyticsLogger.tagEvent(event);
                // Tags the login type before handing control to the callbacks.
                fragment.mCallbacks.onSuccessfulLogin();
            }
        }.execute(this);
    }

    protected void forgotPasswordButtonClicked() {
        // Passes the same e-mail on, so the reset screen can prefill it.
        mCallbacks.onAskResetPassword(getMail());
    }
}
