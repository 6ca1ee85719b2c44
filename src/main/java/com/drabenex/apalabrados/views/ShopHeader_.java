/*
 * Subclass that fills in the analytics manager on construction and hooks the view into
 * AndroidAnnotations view-change notification. init_ installs this view's notifier as the current
 * one while it fetches the manager, then restores the previous notifier. onFinishInflate fires
 * that notifier once after the first inflation.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopHeader_
        extends ShopHeader
        implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public ShopHeader_(Context context) {
        super(context);
        init_();
    }

    public ShopHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the notification to the first inflation.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        mApalabradosAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(getContext());

        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view found.
        return (T) findViewById(id);
    }

}
