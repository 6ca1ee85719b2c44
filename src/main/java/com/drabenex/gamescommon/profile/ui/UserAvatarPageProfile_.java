/*
 * Subclass of UserAvatarPageProfile that wires the edit and follow buttons to clickEditButton and
 * clickFollowButton. Each constructor registers this view as a listener on its own notifier. The
 * first onFinishInflate fires that notifier, whose callback onViewChanged looks up the buttons and
 * attaches the click listeners.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.gamescommon.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Auto build of the view <br/>
 * Please, inherit by UserAvatarPageProfile
 */
public final class UserAvatarPageProfile_
    extends UserAvatarPageProfile
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserAvatarPageProfile_(final Context context) {
        super(context);
        init_();
    }

    public UserAvatarPageProfile_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views created in code get no inflation callback, so build calls onFinishInflate itself to
     * attach the button listeners.
     */
    public static UserAvatarPageProfile build(final Context context){
        UserAvatarPageProfile_ avatarPageProfile = new UserAvatarPageProfile_(context);
        avatarPageProfile.onFinishInflate();
        return avatarPageProfile;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call notifies, so the click listeners are attached once even if
        // onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to the notifier made current on the line above, and the previous one
        // is restored right after.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        final View btn_edit = hasViews.internalFindViewById(R.id.edit_btn);
        final View btn_follow = hasViews.internalFindViewById(R.id.follow_btn);
        // A button missing from the layout is skipped rather than causing a failure.
        if (btn_edit != null) {
            btn_edit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View view) {
                    clickEditButton();
                }

            });
        }
        if (btn_follow != null) {
            btn_follow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View view) {
                    clickFollowButton();
                }

            });
        }
    }
}
