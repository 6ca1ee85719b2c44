/*
 * Sets PasswordFragment's data source and logger before its onCreate. Once the view exists, it
 * binds the login and forgot-password buttons and calls afterViews. onCreate installs this
 * instance's notifier, so init_ registers the fragment as a listener on it; onViewCreated then
 * notifies, which reaches onViewChanged. contentView_ holds the inflated view from onCreateView
 * until onDestroyView, and internalFindViewById searches it.
 */
package com.drabenex.gamescommon.login.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.logging.AnalyticsLogger_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wraps PasswordFragment's lifecycle to fill its fields before onCreate and to bind its buttons after the
 * view is created.
 */
public final class PasswordFragment_ extends PasswordFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so later registrations go to
        // whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks each view.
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
        // Clearing the reference stops lookups from reaching a destroyed view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mDataSource = LoginDataSource_.getInstance_(getActivity());
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for each new view, so the buttons are bound again whenever onCreateView builds a
        // fresh view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_login_button = hasViews.internalFindViewById(R.id.login_button);
        View view_forgot_password_button = hasViews.internalFindViewById(R.id.forgot_password_button);
        if (view_login_button!= null) {
            view_login_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginButtonClicked();
                }
            });
        }
        if (view_forgot_password_button!= null) {
            view_forgot_password_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forgotPasswordButtonClicked();
                }
            });
        }
        // afterViews runs last, after both buttons are bound, and fills the e-mail field from the
        // arguments.
        afterViews();
    }
}
