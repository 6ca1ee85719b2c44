/*
 * Subclass of ProfileUserPagerHeader that supplies its dependencies and runs its init() hook.
 * During construction it fills mCredentialsManager, mFacebookActions and mFacebookManager from
 * their getInstance_ accessors. On the first onFinishInflate it fires its notifier, which calls
 * init() to build the pages. Headers created any other way keep those fields and pages null.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.social.FacebookActions_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileUserPagerHeader_ extends ProfileUserPagerHeader implements HasViews, OnViewChangedListener {

    /**
     * Limits the notification, and so init(), to the first onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileUserPagerHeader_(Context context) {
        super(context);
        init_();
    }

    public ProfileUserPagerHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Fired before super.onFinishInflate, so the avatar and info pages exist by the time
            // the base class finishes inflating.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The view's own notifier is current only while the managers are assigned and the listener
        // registers, then the previous notifier is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The superclass constructor has already inflated the views by now, but the managers are
        // only available from this point.
        mCredentialsManager = CredentialsManager_.getInstance_(getContext());
        mFacebookActions = FacebookActions_.getInstance_(getContext());
        mFacebookManager = FacebookManager_.getInstance_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type must match the view found under the id.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }
}
