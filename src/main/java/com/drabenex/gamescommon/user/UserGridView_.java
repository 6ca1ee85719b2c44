/*
 * Subclass of UserGridView that implements HasViews. Each constructor runs the parent constructor
 * and then init_. The static build methods also call onFinishInflate, so a view made in code gets
 * the same once-only view-changed notification as one inflated from XML.
 */
package com.drabenex.gamescommon.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserGridView_
    extends UserGridView
    implements HasViews
{

    /**
     * Guards the notification, since onFinishInflate can run both from build and from inflation.
     */
    private boolean alreadyInflated_ = false;

    public UserGridView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserGridView_(Context context) {
        super(context);
        init_();
    }

    public static UserGridView build(Context context, AttributeSet attrs) {
        UserGridView_ instance = new UserGridView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UserGridView build(Context context) {
        UserGridView_ instance = new UserGridView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Field initialisers run after the parent constructor, so this notifier exists when init_ runs
     * but not during UserGridView.init.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserGridView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static UserGridView build(Context context, AttributeSet attrs, int defStyle) {
        UserGridView_ instance = new UserGridView_(context, attrs, defStyle);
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T.
        return ((T) findViewById(id));
    }

    private void init_() {
        // Makes this view's notifier current and restores the previous one right away, with
        // nothing run in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

}
