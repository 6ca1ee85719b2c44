/*
 * Header view built through build(), which constructs the view and calls onFinishInflate so the
 * view-change notifier fires. alreadyInflated_ keeps that notification to one, even if
 * onFinishInflate runs again. init_ installs this view's notifier and restores the previous one at
 * once.
 */
package com.drabenex.gamescommon.findfriend;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserSectionView_
    extends UserSectionView
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserSectionView_(Context context) {
        super(context);
        init_();
    }

    public static UserSectionView build(Context context) {
        UserSectionView_ instance = new UserSectionView_(context);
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
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The unchecked cast adapts to the caller's expected type; asking for the wrong type fails
        // with a ClassCastException at the call site.
        return ((T) findViewById(id));
    }

}
