/*
 * Runs the link form. linkButtonClicked checks the e-mail and password, then one background task
 * logs in with them. Only if Facebook is signed in does the task also call socialLink with the
 * Facebook id, name and access token. On success it tags a LinkAccountEvent and reports the login
 * through the callbacks.
 */
package com.drabenex.gamescommon.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analyticsevent.LinkAccountEvent;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.social.facebook.graph.FacebookUser;
import com.drabenex.tools.taskv2.DialogErrorManagedAsyncTask;

/**
 * Links accounts by e-mail: logs in to the existing e-mail account and, when a Facebook session
 * is open, links that Facebook account to it.
 */
public class LinkFragment extends BaseLoginFragment<LinkFragment.Callbacks> {

    protected LoginDataSource mDataSource;
    protected ErrorMapper mErrorMapper;
    protected FacebookManager mFacebookManager;
    protected AnalyticsLogger mAnalyticsLogger;
    protected CredentialsManager mCredentialsManager;

    public interface Callbacks extends INavigationCallbacks {
    }

    public static Fragment getNewFragment() {
        return new LinkFragment_();
    }

    @Override
    public Callbacks getDummyCallbacks() {
        return new DummyLinkCallbacks();
    }

    private static class DummyLinkCallbacks extends DummyCallbacks implements Callbacks {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_link_fragment, container, false);
        // The link button is bound right after inflating, inside onCreateView.
        view.findViewById(R.id.link_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkButtonClicked();
            }
        });
        return view;
    }

    protected void linkButtonClicked() {
        // The || stops at a bad e-mail, so the password is only checked once the e-mail passes.
        if (!checkMail(R.id.email) || !checkPassword(R.id.password)) {
            return;
        }
        final String mail = fieldText(R.id.email);
        final String password = fieldText(R.id.password);

        new DialogErrorManagedAsyncTask<LinkFragment, UserDTO>(getString(R.string.loading)) {
            @Override
            public Object doInBackground() throws Exception {
                // The login must succeed first, since an exception here skips the Facebook link.
                // When the link runs, its UserDTO replaces the login result.
                UserDTO user = mDataSource.login(mail, password);
                if (mFacebookManager.isSignedIn()) {
                    FacebookUser me = mFacebookManager.getMe();
                    user = mDataSource.socialLink(me.getId(), ChooseFragment.FACEBOOK_NETWORK, mFacebookManager.getAccessToken(), me.getName(), true);
                }
                return user;
            }

            @Override
            protected void onPostExecute(LinkFragment fragment, UserDTO user) {
                super.onPostExecute(fragment, user);
                LinkAccountEvent event = new LinkAccountEvent();
                // Records an e-mail link made from the login flow.
                event.setType("email");
                event.setFrom("login");
                mAnalyticsLogger.tagEvent(event);
                fragment.mCallbacks.onSuccessfulLogin();
            }
        }.execute(this);
    }
}
