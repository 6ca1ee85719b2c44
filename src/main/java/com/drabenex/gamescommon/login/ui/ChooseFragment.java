/*
 * Runs the first login screen, offering Facebook, Google and e-mail sign-in and passing each
 * outcome to the navigation callbacks. Facebook login signs in through FacebookManager, then
 * exchanges that identity for a game user in a background task; Google sign-in goes to a
 * GoogleSignInClient that calls back through the GoogleSignInContract.View methods. The e-mail,
 * support and privacy buttons only forward to the callbacks.
 */
package com.drabenex.gamescommon.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analytics.CommonUserInfoKeys;
import com.drabenex.gamescommon.analyticsevent.LoginEvent;
import com.drabenex.gamescommon.google.signin.GoogleSignInClient;
import com.drabenex.gamescommon.google.signin.GoogleSignInContract;
import com.drabenex.gamescommon.google.signin.authentication.ApiGoogleLoginTask;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.login.datasource.errorhandler.LoginException;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.social.facebook.graph.FacebookUser;
import com.drabenex.tools.taskv2.DialogErrorManagedAsyncTask;
import com.drabenex.useranalytics.UserInfoAnalytics;

/**
 * First login screen: log in with Facebook, Google or e-mail, plus the support and privacy links.
 */
public class ChooseFragment extends BaseLoginFragment<INavigationCallbacks> implements GoogleSignInContract.View {

    /**
     * Sent as the network name in socialLogin.
     */
    public static final String FACEBOOK_NETWORK = "Facebook";

    protected LoginDataSource mLoginDataSource;
    protected ErrorMapper mErrorMapper;
    protected FacebookManager mFacebookManager;
    protected CredentialsManager mCredentialsManager;
    protected AnalyticsLogger mAnalyticsLogger;

    /**
     * Built in afterInject and used by the click, result and pause handlers, so those must not run
     * before it.
     */
    private GoogleSignInContract.Actions mGoogleSignIn;

    public static Fragment getNewFragment() {
        // Returns a ChooseFragment_ rather than this class itself.
        return new ChooseFragment_();
    }

    @Override
    public INavigationCallbacks getDummyCallbacks() {
        return new DummyCallbacks();
    }

    protected void afterInject() {
        // Reads mLoginDataSource and mCredentialsManager at this moment, so they must already be
        // set, or the login task holds null.
        mGoogleSignIn = new GoogleSignInClient(this, this, new ApiGoogleLoginTask(mLoginDataSource, mCredentialsManager));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_choose_fragment, container, false);
    }

    protected void afterViews() {
        // Records that the landing screen was shown, each time the views are set up.
        UserInfoAnalytics.trackCustomEvent(getActivity(), CommonUserInfoKeys.CONVERSION_SHOW_LANDING);
    }

    protected void emailLoginButtonClicked() {
        UserInfoAnalytics.trackCustomEvent(getActivity(), CommonUserInfoKeys.CONVERSION_CLICK_BUTTON);
        mCallbacks.onLoginWithMail();
    }

    protected void supportButtonClicked() {
        mCallbacks.onAskSupport();
    }

    protected void agreePrivacyButtonClicked() {
        mCallbacks.onAgreePrivacyClicked();
    }

    /**
     * Signs in to Facebook, then logs in to the game with that account. An account whose e-mail
     * already belongs to a game user is offered the link screen.
     */
    protected void fbLoginButtonClicked() {
        UserInfoAnalytics.trackCustomEvent(getActivity(), CommonUserInfoKeys.CONVERSION_CLICK_BUTTON);
        // The listener may fire after the fragment has left its activity, so onError checks
        // getActivity before showing a toast; a cancel does nothing.
        mFacebookManager.login(getActivity(), new FacebookManager.IFacebookListener() {
            @Override
            public void onComplete() {
                facebookSocialLogin();
            }

            @Override
            public void onError(String errorReason) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error_fb_authentication_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void facebookSocialLogin() {
        new DialogErrorManagedAsyncTask<ChooseFragment, UserDTO>(getString(R.string.loading)) {
            @Override
            public Object doInBackground() throws Exception {
                // Runs in the background task, so the Graph call and the game login stay off the
                // main thread.
                FacebookUser me = mFacebookManager.getMe();
                return mLoginDataSource.socialLogin(me.getId(), FACEBOOK_NETWORK, mFacebookManager.getAccessToken(), me.getName());
            }

            @Override
            protected void onPostExecute(ChooseFragment fragment, UserDTO user) {
                super.onPostExecute(fragment, user);
                // Tags the login as a Facebook one only after the server accepted it.
                LoginEvent event = new LoginEvent();
                event.setType("facebook");
                mAnalyticsLogger.tagEvent(event);
                // Goes through the fragment the task was executed with to reach the callbacks.
                fragment.mCallbacks.onSuccessfulLogin();
            }

            @Override
            protected void onException(ChooseFragment fragment, Exception e) {
                // Code 609 means the Facebook e-mail already belongs to a game user: the loading
                // dialog is hidden and the link screen is asked for instead of an error; every
                // other failure goes to the superclass handling.
                if (e instanceof LoginException && ((LoginException) e).getCode() == LoginException.ERROR_EMAIL_ALREADY_LINK) {
                    hideDialog(fragment.getFragmentManager());
                    fragment.mCallbacks.onAskLink();
                } else {
                    super.onException(fragment, e);
                }
            }
        }.execute(this);
    }

    protected void googleSignInButtonClicked() {
        UserInfoAnalytics.trackCustomEvent(getActivity(), CommonUserInfoKeys.CONVERSION_CLICK_BUTTON);
        mGoogleSignIn.signIn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its request code, since navigate starts the Google
        // sign-in from this fragment and its reply arrives here.
        mGoogleSignIn.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // Lets the Google client react to the pause before the fragment itself pauses.
        mGoogleSignIn.onPause();
        super.onPause();
    }

    private View getGoogleSignInButton() {
        return getView() == null ? null : getView().findViewById(R.id.button_sign_in_google);
    }

    @Override
    public void disableLoginButton() {
        // Null when the view is gone, in which case both button toggles do nothing.
        View button = getGoogleSignInButton();
        if (button != null) {
            button.setEnabled(false);
        }
    }

    @Override
    public void enableLoginButton() {
        View button = getGoogleSignInButton();
        if (button != null) {
            button.setEnabled(true);
        }
    }

    @Override
    public void navigate(Intent signInIntent, int requestCode) {
        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(signInIntent, requestCode);
    }

    @Override
    public void showErrorOnLogin() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showSuccessfulLogin() {
        // Called by the Google client once its login has succeeded, ending the same way as the
        // Facebook path.
        mCallbacks.onSuccessfulLogin();
    }
}
