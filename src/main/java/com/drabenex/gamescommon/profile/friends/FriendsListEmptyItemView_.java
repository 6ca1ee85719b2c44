/*
 * Subclass of FriendsListEmptyItemView that hooks it into the AndroidAnnotations HasViews and
 * OnViewChangedNotifier scheme. build() returns a ready instance because it runs onFinishInflate
 * itself.
 */
package com.drabenex.gamescommon.profile.friends;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsListEmptyItemView_ extends FriendsListEmptyItemView implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendsListEmptyItemView_(Context context) {
        super(context);
        init_();
    }

    public static FriendsListEmptyItemView build(Context context) {
        FriendsListEmptyItemView_ instance = new FriendsListEmptyItemView_(context);
        // The view is created in code rather than from XML, so the framework never calls
        // onFinishInflate; calling it here fires the one-time notification.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the notification to one per instance, even if onFinishInflate is called
        // again.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
