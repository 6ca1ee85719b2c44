/*
 * An abstract three-button dialog that offers a guest a way to create a full account. It acts as
 * its own button listener: the first button runs the subclass's email sign-up and the second links
 * a Facebook account through a background task that uses the injected beans.
 */
package com.drabenex.gamescommon.dialog;

import android.os.Bundle;

import com.drabenex.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.gamescommon.task.LinkFacebookAsyncTask;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.logging.AnalyticsLogger;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.widget.dialog.ThreeVerticalButtonsDialogFragment;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class GuestSignUpDialogFragment extends ThreeVerticalButtonsDialogFragment implements ThreeVerticalButtonsDialogFragment.IDialogThreeVerticalButtonsListener {

    @Bean
    protected FacebookManager facebookManager;

    @Bean
    protected CredentialsManager credentialsManager;

    @Bean
    protected LoginDataSource loginDataSource;

    @Bean
    protected ErrorMapper errorMapper;

    @Bean
    protected AnalyticsLogger analyticsLogger;

    public GuestSignUpDialogFragment() {
        // Makes the fragment its own target, pairing it as the listener for its own buttons.
        setTargetFragment(this, 0);
    }

    @Override
    public final void onFirstButtonClick(Bundle mBundle) {
        onEmailSignup();
    }

    @Override
    public final void onSecondButtonClick(Bundle mBundle) {
        onFacebookSignUp();
    }

    protected void onFacebookSignUp(){
        // An empty anonymous subclass of the linking task, given the loading text, the injected
        // beans and the "logout" string, and executed with this fragment as host.
        new LinkFacebookAsyncTask<GuestSignUpDialogFragment, Void>(getString(R.string.loading), facebookManager,
                loginDataSource, credentialsManager, analyticsLogger, "logout") {
        }.execute(this);
    }

    /**
     * Each subclass supplies its own email sign-up flow.
     */
    protected abstract void onEmailSignup();

}
