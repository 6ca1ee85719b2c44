/*
 * Subclass of NavigationPanel that supplies the analytics logger singleton to the inherited
 * mAnalyticsLogger field right after each constructor. It follows the same notifier pattern as the
 * item view but registers no listener itself, so the notification sent on the first
 * onFinishInflate reaches only listeners registered while init_ held this instance's notifier.
 */
package com.drabenex.gamescommon.menu.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.tools.logging.AnalyticsLogger_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationPanel_
    extends NavigationPanel
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NavigationPanel_(Context context) {
        super(context);
        init_();
    }

    public NavigationPanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NavigationPanel_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The generic cast lets callers get a typed child without casting; a wrong type fails with
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

}
