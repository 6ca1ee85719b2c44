/*
 * A MenuListItemView that fills in its two managers from shared instances and notifies view-change
 * listeners once after inflation. build is the entry point the fragment's adapter uses: it
 * constructs the view and calls onFinishInflate by hand, because no XML inflation happens to call
 * it.
 */
package com.drabenex.gamescommon.dashboard.tabs.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.gamescommon.dashboard.tabs.NotificationBadgeManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuListItemView_ extends MenuListItemView implements HasViews {

    /**
     * Ensures the view-changed notification fires once even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MenuListItemView_(Context context) {
        super(context);
        init_();
    }

    public MenuListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MenuListItemView build(Context context) {
        MenuListItemView_ instance = new MenuListItemView_(context);
        // Manual call that triggers the one-time view-changed notification.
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
        // Installs this view's notifier while the managers are set, then restores the previous one
        // so the global notifier ends as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        mCredentialsManager = CredentialsManager_.getInstance_(getContext());
        mBadgeNotificationManager = NotificationBadgeManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
