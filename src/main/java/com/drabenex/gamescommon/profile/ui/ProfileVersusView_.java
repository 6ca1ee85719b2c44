/*
 * Subclass of ProfileVersusView that adds AndroidAnnotations view-change notification. Each
 * constructor runs init_, and the first onFinishInflate fires the private notifier before the
 * parent's own onFinishInflate runs.
 */
package com.drabenex.gamescommon.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileVersusView_
    extends ProfileVersusView
    implements HasViews
{

    /**
     * Guards onFinishInflate so the notifier fires at most once per instance, even if the method
     * is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfileVersusView_(Context context) {
        super(context);
        init_();
    }

    public ProfileVersusView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProfileVersusView_(Context context, AttributeSet attrs, int defStyle) {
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
        // Makes this view's notifier the current one and then restores the previous notifier at
        // once, so the shared current notifier is left as it was before construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterExplicitlyExtendsObject"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's chosen View subtype must match the view with that id, or a
        // ClassCastException surfaces at the call site.
        return ((T) findViewById(id));
    }

}
