/*
 * Builds a FriendsPanelLoadingView in code and runs its one-time view setup. The constructor
 * registers the view with its own notifier, and the first onFinishInflate fires that notifier.
 */
package com.drabenex.gamescommon.menu.friends.view;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass built in code through build, which runs the view setup once.
 */
public final class FriendsPanelLoadingView_
        extends FriendsPanelLoadingView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes repeated onFinishInflate calls notify only once. The superclass hook still runs on
     * every call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendsPanelLoadingView_(Context context) {
        super(context);
        init_();
    }

    public static FriendsPanelLoadingView build(Context context) {
        FriendsPanelLoadingView_ instance = new FriendsPanelLoadingView_(context);
        // Calls onFinishInflate directly, because Android never calls it on a view created with
        // new.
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
        // This view's notifier is swapped in only for the registration and the previous one is
        // restored, so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

}
