/*
 * Subclass of FriendsListNotFoundView that, on its first onFinishInflate, inflates
 * list_message_layout into itself and notifies AndroidAnnotations view listeners.
 */
package com.drabenex.gamescommon.profile.friends;

import android.content.Context;
import android.view.View;

import com.drabenex.gamescommon.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsListNotFoundView_ extends
        FriendsListNotFoundView implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Only a Context constructor exists, so the view stays empty until something calls
     * onFinishInflate.
     */
    public FriendsListNotFoundView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Runs once per instance; without the flag, repeated calls would add the message layout's
        // children again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_message_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
