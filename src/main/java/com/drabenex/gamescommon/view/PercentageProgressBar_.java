/*
 * Subclass of PercentageProgressBar that joins the AndroidAnnotations view-change mechanism and
 * exposes view lookup through HasViews. Each constructor lets the parent inflate the layout first
 * and then runs init_. The first onFinishInflate sends a view-changed notice before the normal
 * finish-inflate work.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PercentageProgressBar_
        extends PercentageProgressBar
        implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PercentageProgressBar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public PercentageProgressBar_(Context context) {
        super(context);
        init_();
    }

    public PercentageProgressBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the notice to the first call, so a repeated onFinishInflate does not
        // notify twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only briefly, and the previous one is restored at
        // once; no listener is registered in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
