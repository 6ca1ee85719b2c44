/*
 * Asks for an e-mail, checks it with checkMail, and runs resetPassword on it in a background task.
 * On success a long toast confirms and the back stack is popped, leaving this screen. afterViews
 * prefills the field from the arguments.
 */
package com.drabenex.gamescommon.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.tools.taskv2.DialogErrorManagedAsyncTask;

/**
 * Asks the server to send a password reset to the e-mail, then goes back to the previous screen.
 */
public class ResetFragment extends BaseLoginFragment<INavigationCallbacks> {

    protected LoginDataSource mDataSource;

    /**
     * The e-mail goes in the arguments so afterViews can still find it after the fragment is
     * recreated.
     */
    public static Fragment getNewFragment(String mail) {
        ResetFragment fragment = new ResetFragment_();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_MAIL, mail);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public INavigationCallbacks getDummyCallbacks() {
        return new DummyCallbacks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_reset_fragment, container, false);
    }

    protected void afterViews() {
        // Fills the field only while it is empty and only if arguments exist, so text the user
        // typed is kept.
        if (fieldText(R.id.email).length() == 0 && getArguments() != null) {
            setText(R.id.email, getArguments().getString(ARG_MAIL));
        }
    }

    protected void resetButtonClicked() {
        if (!checkMail(R.id.email)) {
            return;
        }
        final String mail = fieldText(R.id.email);

        // The task's result type is Void, so the value returned by resetPassword is not read on
        // success.
        new DialogErrorManagedAsyncTask<ResetFragment, Void>(getString(R.string.loading)) {
            @Override
            public Object doInBackground() throws Exception {
                return mDataSource.resetPassword(mail);
            }

            @Override
            protected void onPostExecute(ResetFragment fragment, Void result) {
                super.onPostExecute(fragment, result);
                Toast.makeText(fragment.getActivity(), R.string.password_reset_sent, Toast.LENGTH_LONG).show();
                // Popping the back stack returns to the screen that opened this one.
                fragment.getFragmentManager().popBackStack();
            }
        }.execute(this);
    }
}
