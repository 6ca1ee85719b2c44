/*
 * Subclass of FriendsListSearchMoreView that hooks it into the AndroidAnnotations notifier scheme.
 * It adds no layout and has no static builder, so the one-time notification fires only when
 * onFinishInflate is called on the instance.
 */
package com.drabenex.gamescommon.profile.friends;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsListSearchMoreView_ extends FriendsListSearchMoreView implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendsListSearchMoreView_(Context context) {
        super(context);
        init_();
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

    /**
     * Lets notifier listeners look up child views through HasViews; the found view is cast
     * unchecked to the caller's requested type.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
