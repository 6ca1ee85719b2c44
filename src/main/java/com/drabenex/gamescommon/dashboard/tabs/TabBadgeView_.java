/*
 * Subclass of TabBadgeView that fetches the NotificationBadgeManager right after each constructor
 * and notifies view-change listeners once, after inflation. The manager field is assigned here, so
 * addBadge and update rely on the view being created through this class.
 */
package com.drabenex.gamescommon.dashboard.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabBadgeView_
    extends TabBadgeView
    implements HasViews
{

    /**
     * Makes sure listeners are notified only on the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TabBadgeView_(Context context) {
        super(context);
        // init_ runs after the parent constructor has already inflated the children, so only the
        // manager is left to set.
        init_();
    }

    public TabBadgeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TabBadgeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public TabBadgeView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
        // This view's notifier is swapped in while the manager is fetched, and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        mNotificationBadgeManager = NotificationBadgeManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
