/*
 * Adds dependency setup and click wiring on top of ChooseFragment. onCreate fills five
 * collaborator fields from the host activity and calls afterInject, all before the superclass
 * onCreate runs. The view built by the superclass is kept in contentView_ so internalFindViewById
 * can search it. onViewCreated then has the notifier call onViewChanged, which binds five buttons
 * to their handlers and finishes with afterViews. Clearing contentView_ in onDestroyView makes
 * lookups return null outside the view's lifetime.
 */
package com.drabenex.gamescommon.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.errormapper.ErrorMapper_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseFragment_ extends ChooseFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view returned by the superclass; null before onCreateView and after onDestroyView,
     * which is the signal internalFindViewById checks.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's own notifier the current one so the registration inside init_
        // attaches to it; whatever notifier was current before is restored once onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the fields and afterInject are ready by the time the
        // superclass code executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null while no view exists, so every caller has to null-check the result.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each collaborator comes from its class's getInstance_ with the host activity, which the
        // fragment is attached to before onCreate is called.
        mLoginDataSource = LoginDataSource_.getInstance_(getActivity());
        mErrorMapper = ErrorMapper_.getInstance_(getActivity());
        mFacebookManager = FacebookManager_.getInstance_(getActivity());
        mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listeners registered with this notifier, which includes this
        // fragment, after the superclass has handled the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_emailLoginButton = hasViews.internalFindViewById(R.id.email_login_button);
        View view_supportButton = hasViews.internalFindViewById(R.id.support_button);
        View view_agreePrivacyButton = hasViews.internalFindViewById(R.id.agree_privacy_button);
        View view_fbLoginButton = hasViews.internalFindViewById(R.id.fb_login_button);
        View view_mGoogleSignInButton = hasViews.internalFindViewById(R.id.button_sign_in_google);
        // A button missing from the inflated layout comes back null and is skipped rather than
        // causing a crash.
        if (view_emailLoginButton!= null) {
            view_emailLoginButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emailLoginButtonClicked();
                }
            });
        }
        if (view_supportButton!= null) {
            view_supportButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    supportButtonClicked();
                }
            });
        }
        if (view_agreePrivacyButton!= null) {
            view_agreePrivacyButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreePrivacyButtonClicked();
                }
            });
        }
        if (view_fbLoginButton!= null) {
            view_fbLoginButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fbLoginButtonClicked();
                }
            });
        }
        if (view_mGoogleSignInButton!= null) {
            view_mGoogleSignInButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleSignInButtonClicked();
                }
            });
        }
        // Called last, so it sees a view whose listeners are all in place.
        afterViews();
    }
}
