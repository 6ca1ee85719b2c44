/*
 * Hooks a FriendsPanelSectionView into the AndroidAnnotations view-change protocol so that
 * afterViews runs once its views exist. The constructor registers the instance as a listener on a
 * private notifier. The first onFinishInflate fires that notifier, which reaches onViewChanged and
 * then afterViews, before the parent's onFinishInflate runs.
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
public final class FriendsPanelSectionView_
        extends FriendsPanelSectionView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes sure the notification, and so afterViews, fires at most once, even if onFinishInflate
     * is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendsPanelSectionView_(Context context) {
        super(context);
        init_();
    }

    public static FriendsPanelSectionView build(Context context) {
        FriendsPanelSectionView_ instance = new FriendsPanelSectionView_(context);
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
        // Registration goes to whichever notifier is current, so the private one is swapped in
        // just for this call and the previous one is put back right after.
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
        afterViews();
    }

}
