/*
 * Hosts the login flow as a series of fragments. It opens on ChooseFragment, and the fragment
 * callbacks replace the content with the email, link, password or reset screens, or open support
 * and terms pages in a separate web view activity. Login ends in onSuccessfulLogin, which returns
 * RESULT_OK and finishes. onResume also takes that path whenever the credentials manager already
 * reports a signed-in user. Lifecycle events are forwarded to analytics, and activity results are
 * forwarded to the Facebook manager.
 */
package com.drabenex.gamescommon.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.drabenex.gamescommon.CommonUtils;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.analytics.CommonUserInfoKeys;
import com.drabenex.gamescommon.gdpr.TermsOfUseService;
import com.drabenex.gamescommon.gdpr.TermsOfUseServiceFactory;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.social.FacebookActions;
import com.drabenex.gamescommon.webview.SupportUriFactory;
import com.drabenex.gamescommon.webview.WebViewActivity;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.navigation.BaseFragmentActivity;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;
import com.drabenex.useranalytics.UserInfoAnalytics;

public class LoginActivity extends BaseFragmentActivity implements
        DebugFragment.Callbacks, EmailFragment.Callbacks, INavigationCallbacks, LinkFragment.Callbacks {

    /**
     * mAnalyticsLogger, mCredentialsManager, mFacebookManager and mSupportUriFactory are used
     * below without null checks, so each must be set before onStart, onResume, onActivityResult or
     * onAskSupport runs.
     */
    protected FacebookActions mFacebookActions;

    protected CommonUtils mLoginUtils;

    protected SupportUriFactory mSupportUriFactory;

    protected FacebookManager mFacebookManager;

    protected AnalyticsLogger mAnalyticsLogger;

    protected CredentialsManager mCredentialsManager;

    /**
     * Created in onCreate; onResume relies on it, and the lifecycle always runs onCreate first.
     */
    private TermsOfUseService termsOfUseService;

    /**
     * The intent targets LoginActivity_, not this class. A caller must start it for a result to
     * receive the RESULT_OK set on success.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, LoginActivity_.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        termsOfUseService = TermsOfUseServiceFactory.instance(this);
    }

    @Override
    protected Fragment getInitialContent() {
        // Only the first screen; every later screen arrives through replaceContent in the
        // callbacks below.
        return ChooseFragment.getNewFragment();
    }

    @Override
    protected void configureActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through onBackPressed, so the Up button and the system back key share one
        // path.
        if (item.getItemId() == android.R.id.home) {
            // This ID represents the Home or Up button.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLoginWithMail() {
        replaceContent(EmailFragment.getNewFragment());
    }

    @Override
    public void onAskLink() {
        replaceContent(LinkFragment.getNewFragment());
    }

    @Override
    public void onAskSupport() {
        startActivity(
                WebViewActivity
                        .builder(getApplicationContext(), mSupportUriFactory.getSupportUri(getApplicationContext()).toString())
                        .setTitle(getString(R.string.support))
                        .buildIntent()
        );
    }

    @Override
    public void onAgreePrivacyClicked() {
        startActivity(
                WebViewActivity
                        .builder(getApplicationContext(), getString(R.string.terms_url))
                        .setTitle(getString(R.string.terms_of_use))
                        .buildIntent()
        );
    }

    /**
     * The entered mail is handed to the password screen, and the conversion event is recorded
     * before the swap.
     */
    @Override
    public void onAskPassword(String mMail) {
        UserInfoAnalytics.trackCustomEvent(this, CommonUserInfoKeys.CONVERSION_LOGIN_ASK_PASSWORD);
        replaceContent(PasswordFragment.getNewFragment(mMail));
    }

    @Override
    public void onAskResetPassword(String mail) {
        replaceContent(ResetFragment.getNewFragment(mail));
    }

    @Override
    public void onSuccessfulLogin() {
        // The result must be set before finish, or the caller sees the default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        mAnalyticsLogger.onStart(this);
        UserInfoAnalytics.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so an already signed-in user leaves at once. finish does not
        // return early, so the analytics call and the terms popup below still run.
        if (mCredentialsManager.isUserSignedIn()) {
            onSuccessfulLogin();
        }

        UserInfoAnalytics.onResume(this);

        // Requested on every resume, not only the first.
        termsOfUseService.showPopup();
    }

    @Override
    protected void onPause() {
        // Analytics is told before super here and in onStop, the reverse of onStart and onResume,
        // where super runs first.
        UserInfoAnalytics.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        UserInfoAnalytics.onStop(this);
        super.onStop();
        mAnalyticsLogger.onStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without filtering the request code; the Facebook manager sees
        // them all.
        mFacebookManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a create-account confirmation from string resources and passes the caller's arguments
     * through to the dialog factory.
     */
    public AcceptCancelDialogFragment getCreateUserDialog(Bundle arguments) {
        return AcceptCancelDialogFragment.newFragment(
                getString(R.string.create_new_account),
                getString(R.string.dialog_new_account),
                getString(R.string.create),
                getString(R.string.cancel),
                arguments);
    }
}
