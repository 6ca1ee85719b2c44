/*
 * Subclass of FriendsListLoadingView whose onFinishInflate fills the view with the
 * friends_panel_loading_view layout and then notifies AndroidAnnotations view listeners.
 */
package com.drabenex.gamescommon.profile.friends;

import android.content.Context;
import android.view.View;

import com.drabenex.gamescommon.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsListLoadingView_ extends
        FriendsListLoadingView implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendsListLoadingView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The guard makes the layout inflate only once; a second inflate would append a duplicate
        // copy of the layout's children to this view.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.friends_panel_loading_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this view's notifier the current one, then at once restores the previous one, using
     * the value that the first swap returned.
     */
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
