/*
 * Builds a view of profile action buttons by inflating the profile_buttons layout into itself and
 * binding its children to fields of the parent class. Each constructor calls init_, which
 * registers this object on its own notifier and sets the analytics logger. onFinishInflate later
 * inflates the layout and fires that notifier, which reaches onViewChanged. Views made in code go
 * through build, which calls onFinishInflate directly.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.widgetv2.CustomLinearButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileUserButtonsView_
        extends ProfileUserButtonsView
        implements HasViews, OnViewChangedListener {

    /**
     * Lets the layout be inflated and the fields bound at most once, even if onFinishInflate runs
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileUserButtonsView_(Context context) {
        super(context);
        init_();
    }

    public ProfileUserButtonsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Android calls onFinishInflate only for views inflated from XML, so without this call a view
     * made with new would stay empty.
     */
    public static ProfileUserButtonsView build(Context context) {
        ProfileUserButtonsView_ instance = new ProfileUserButtonsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.profile_buttons, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeat calls where the guard skips inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the old shared notifier, so the registration below goes into
        // this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getContext());
        // Restores the previous notifier so views built later do not register with this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProfileUserButtonsView build(Context context, AttributeSet attrs) {
        ProfileUserButtonsView_ instance = new ProfileUserButtonsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type fails with ClassCastException at the
        // assignment in onViewChanged.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        playButton = ((CustomLinearButton) hasViews.internalFindViewById(R.id.playButton));
        blockedCount = ((TextView) hasViews.internalFindViewById(R.id.blockedCount));
        inviteButton = ((CustomLinearButton) hasViews.internalFindViewById(R.id.inviteButton));
        friendsButton = ((CustomLinearButton) hasViews.internalFindViewById(R.id.friendsButton));
        blockedButton = ((CustomLinearButton) hasViews.internalFindViewById(R.id.blockedButton));
        addFriendButtonText = ((TextView) hasViews.internalFindViewById(R.id.addFriendButtonText));
        friendsCount = ((TextView) hasViews.internalFindViewById(R.id.friendsCount));
        noFriendsImage = ((ImageView) hasViews.internalFindViewById(R.id.noFriendsImage));
        addFriendButton = ((CustomLinearButton) hasViews.internalFindViewById(R.id.addFriendButton));
        addFriendButtonImage = ((ImageView) hasViews.internalFindViewById(R.id.addFriendButtonImage));
        chatButton = ((CustomLinearButton) hasViews.internalFindViewById(R.id.chatButton));
        editButton = ((CustomLinearButton) hasViews.internalFindViewById(R.id.editButton));
        facebookAvatars = ((ProfileFacebookFriendsButton) hasViews.internalFindViewById(R.id.facebookAvatars));
        // Runs after every field above is set, so the parent's init() can use them all.
        init();
    }

}
