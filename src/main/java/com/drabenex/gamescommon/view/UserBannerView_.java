/*
 * Subclass of UserBannerView that supplies its manager objects and binds its click handlers
 * through the AndroidAnnotations view-change mechanism. The parent constructor inflates the layout
 * first. Then init_ fetches the credentials, Facebook-actions and Facebook managers and registers
 * the view as a change listener. The first onFinishInflate sends the notice, and onViewChanged
 * wires profile-button and avatar taps to the parent's handlers.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.social.FacebookActions_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserBannerView_ extends UserBannerView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserBannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserBannerView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view built in code is not finished by layout inflation, so build calls onFinishInflate
     * itself to get the click handlers bound.
     */
    public static UserBannerView build(Context context) {
        UserBannerView_ instance = new UserBannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag ensures handlers are bound only on the first call, even when build and the
        // framework both call this.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's own notifier is
        // swapped in for the call and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCredentialsManager = CredentialsManager_.getInstance_(getContext());
        mFacebookActions = FacebookActions_.getInstance_(getContext());
        mFacebookManager = FacebookManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null and is skipped, leaving that tap
        // unhandled.
        View view_profile_button = hasViews.internalFindViewById(R.id.profile_button);
        View view_userIcon = hasViews.internalFindViewById(R.id.userIcon);
        if (view_profile_button != null) {
            view_profile_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserBannerView_.this.profileButtonClicked();
                }
            });
        }

        if (view_userIcon != null) {
            view_userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserBannerView_.this.onAvatarClicked();
                }
            });
        }
    }
}
