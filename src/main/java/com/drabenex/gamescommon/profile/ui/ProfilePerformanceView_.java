/*
 * Subclass of ProfilePerformanceView that calls the base class's init() once its layout has been
 * inflated. At construction it registers itself on its own OnViewChangedNotifier. The first
 * onFinishInflate then fires that notifier, which calls back onViewChanged and, through it,
 * init().
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfilePerformanceView_ extends ProfilePerformanceView implements HasViews, OnViewChangedListener {

    /**
     * Keeps init() to a single run even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfilePerformanceView_(Context context) {
        super(context);
        init_();
    }

    public ProfilePerformanceView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProfilePerformanceView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The notification happens before super.onFinishInflate, so init() has already run
            // when the base class finishes inflating.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this view's own one only while registering,
        // then restored. The registration therefore lands on this view's notifier and leaves the
        // outer one unchanged.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected view type must match the view found under the id.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }
}
