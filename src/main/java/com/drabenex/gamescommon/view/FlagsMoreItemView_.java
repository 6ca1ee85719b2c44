/*
 * Adds the annotation lifecycle to FlagsMoreItemView. The constructors register this view for a
 * view-changed callback. The first onFinishInflate fires it, which runs init to collect the
 * preview slots.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FlagsMoreItemView_ extends FlagsMoreItemView
implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FlagsMoreItemView_(Context context) {
        super(context);
        init_();
    }

    public FlagsMoreItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FlagsMoreItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view made in code is never inflated from XML, so build calls onFinishInflate itself;
     * without it init never runs and setLanguages finds no slot list.
     */
    public static FlagsMoreItemView build(Context context) {
        FlagsMoreItemView_ instance_ = new FlagsMoreItemView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        // Fires the callback only on the first call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier current so the static registration lands on
        // it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
                        "unchecked",
                        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

}
