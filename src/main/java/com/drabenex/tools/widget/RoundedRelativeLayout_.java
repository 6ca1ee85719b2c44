/*
 * Subclass of RoundedRelativeLayout that implements HasViews, so its child views can be looked up
 * through internalFindViewById. It also signals a view change once, when inflation finishes. Each
 * constructor runs the parent constructor and then init_. onFinishInflate fires the notifier only
 * on its first call and always passes on to the parent afterwards.
 */
package com.drabenex.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoundedRelativeLayout_ extends com.drabenex.tools.widget.RoundedRelativeLayout
    implements HasViews
{

    /**
     * Guards the notification so that repeated onFinishInflate calls fire it at most once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RoundedRelativeLayout_(Context context)
    {
        super(context);
        init_();
    }

    public RoundedRelativeLayout_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public RoundedRelativeLayout_(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init_();
    }

    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // Installs this notifier and immediately restores the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked because of erasure, so a wrong view type fails with ClassCastException
     * where the caller assigns the result, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id)
    {
        return (T) findViewById(id);
    }
}
