/*
 * AndroidAnnotations subclass of FacebookActionsDialog that fills in its collaborators during
 * onCreate, taking each from that class's getInstance_ with the activity as context.
 */
package com.drabenex.gamescommon.social;

import android.os.Bundle;

import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.errormapper.ErrorMapper_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills FacebookActionsDialog's dependency fields before onCreate.
 */
public final class FacebookActionsDialog_ extends FacebookActionsDialog {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this dialog's notifier current while init_ and the base onCreate run, then
        // restores the previous one. View-change notifications raised during setup therefore go to
        // this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the fields are already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // These calls depend on getActivity(), which is only non-null once the fragment is
        // attached.
        mFacebookManager = FacebookManager_.getInstance_(getActivity());
        mLoginDataSource = LoginDataSource_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        mFacebookActions = FacebookActions_.getInstance_(getActivity());
        mErrorMapper = ErrorMapper_.getInstance_(getActivity());
    }
}
