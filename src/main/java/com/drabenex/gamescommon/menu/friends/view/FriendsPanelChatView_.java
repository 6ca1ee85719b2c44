/*
 * Creates a chat view holding the shared options manager and runs its configure() once, after
 * inflation. The constructor fetches the manager and registers the view on a notifier of its own;
 * the first onFinishInflate fires that notifier, which calls onViewChanged and so configure().
 */
package com.drabenex.gamescommon.menu.friends.view;

import android.content.Context;
import android.view.View;

import com.drabenex.gamescommon.menu.friends.FriendsPanelOptionsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsPanelChatView_
        extends FriendsPanelChatView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendsPanelChatView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made in code gets no inflation callback, so build calls onFinishInflate itself; a
     * view created without build would never run configure().
     */
    public static FriendsPanelChatView build(Context context) {
        FriendsPanelChatView_ instance = new FriendsPanelChatView_(context);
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
        // The private notifier is made current only for the registration below, then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
