/*
 * Subclass of UserInfoPageProfile with a build factory for views created in code and a once-only
 * onFinishInflate. That method fires this view's own notifier, with which init_ registers no
 * listener.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Auto build of the view <br/>
 * Please, inherit by UserInfoPageProfile
 */
public final class UserInfoPageProfile_
    extends UserInfoPageProfile
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserInfoPageProfile_(final Context context) {
        super(context);
        init_();
    }

    public UserInfoPageProfile_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view built in code gets no inflation callback.
     */
    public static UserInfoPageProfile build(final Context context){
        UserInfoPageProfile_ userInfoPageProfile = new UserInfoPageProfile_(context);
        userInfoPageProfile.onFinishInflate();
        return userInfoPageProfile;
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps the notifier from firing more than once per instance.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Restores the previous notifier straight after the swap, so the shared current notifier
        // is unchanged by construction.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterExplicitlyExtendsObject"
    })
    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Unchecked cast to the caller's chosen View subtype; a mismatch fails with a
        // ClassCastException at the caller.
        return ((T) findViewById(id));
    }

}
