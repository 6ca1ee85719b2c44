/*
 * Builds a user row wired to the shared options manager that loadData and hideOptions rely on, and
 * applies configure() once the row is ready. init_ registers the row on its own view-changed
 * notifier; the first onFinishInflate fires it, which calls onViewChanged and sets the item-state
 * background.
 */
package com.drabenex.gamescommon.menu.friends.view;

import android.content.Context;
import android.view.View;

import com.drabenex.gamescommon.menu.friends.FriendsPanelOptionsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsPanelUserView_
        extends FriendsPanelUserView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendsPanelUserView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Rows built in code get no inflation callback, so build runs onFinishInflate here; without it
     * the background is never set.
     */
    public static FriendsPanelUserView build(Context context) {
        FriendsPanelUserView_ instance = new FriendsPanelUserView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The manager must be set here, before any loadData or hideOptions call, since both use it
        // without a null check.
        mFriendsPanelOptionsManager = FriendsPanelOptionsManager_.getInstance_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        configure();
    }
}
