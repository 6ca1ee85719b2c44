/*
 * Wires FlagsLayout into an annotation-driven view lifecycle. Every constructor injects the
 * preferences and registers this view for a view-changed callback. The first onFinishInflate fires
 * that callback, which runs afterView to apply the resource-based layout settings.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.gamescommon.DrabenexGamesPreferences_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FlagsLayout_ extends FlagsLayout
implements HasViews, OnViewChangedListener {

    /**
     * Keeps afterView from running twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FlagsLayout_(Context context) {
        super(context);
        init_();
    }

    public FlagsLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FlagsLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public FlagsLayout_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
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
        // Makes this instance's notifier current so the static register call attaches here, then
        // restores the previous notifier for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        mPreferences = DrabenexGamesPreferences_.getInstance_(getContext());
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
        // Runs only after onFinishInflate, so a FlagsLayout_ created in code gets its row limits
        // only once that is called.
        afterView();
    }

}
