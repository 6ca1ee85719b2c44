/*
 * Inflates the avatar cell layout into itself on the first onFinishInflate call. A flag keeps
 * later calls, such as the explicit one in createAvatarView, from inflating again. After inflating
 * it notifies its own view-changed notifier, which init_ only swaps in and back out without
 * registering a listener.
 */
package com.drabenex.gamescommon.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.gamescommon.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoAvatarView_ extends UserInfoAvatarView
        implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserInfoAvatarView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public UserInfoAvatarView_(Context context) {
        super(context);
        init_();
    }

    public UserInfoAvatarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Because inflation happens here rather than in a constructor, the initViews lookups
            // in the base constructors run before these children exist.
            inflate(getContext(), R.layout.user_info_avatar_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
