/*
 * Sets up LoginActivity's collaborators and reports content changes to view listeners. onCreate
 * installs its own OnViewChangedNotifier, fills the fields in init_, runs the parent onCreate and
 * then restores the previous notifier. Every setContentView overload notifies listeners once the
 * view is set.
 */
package com.drabenex.gamescommon.login.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.gamescommon.CommonUtils_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.social.FacebookActions_;
import com.drabenex.gamescommon.webview.SupportUriFactory_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills LoginActivity's injected fields before onCreate and tells view listeners each time the
 * content view changes.
 */
public final class LoginActivity_
    extends LoginActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the parent's onCreate already sees the fields; the
        // notifier swap is undone afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, because the caller's T is not verified here. A wrong type fails where
     * the result is used.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Each field is filled from its class's getInstance_, called with this activity.
     */
    private void init_(Bundle savedInstanceState) {
        mFacebookActions = FacebookActions_.getInstance_(this);
        mLoginUtils = CommonUtils_.getInstance_(this);
        mSupportUriFactory = SupportUriFactory_.getInstance_(this);
        mFacebookManager = FacebookManager_.getInstance_(this);
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(this);
        mCredentialsManager = CredentialsManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super.setContentView, so listeners can find the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
