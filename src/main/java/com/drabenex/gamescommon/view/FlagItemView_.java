/*
 * Subclass of FlagItemView that adds an AndroidAnnotations view-change notifier and a build
 * factory for creating rows from code rather than from XML.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FlagItemView_
    extends FlagItemView
    implements HasViews
{

    /**
     * Guards onFinishInflate so listeners are notified only on the first call, since build calls
     * it by hand and inflation may call it again.
     */
    private boolean alreadyInflated_ = (false);

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FlagItemView_(Context context) {
        super(context);
        init_();
    }

    public FlagItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FlagItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views created in code never get onFinishInflate from an inflater, so it is called here to
     * run the notification.
     */
    public static FlagItemView build(Context context) {
        FlagItemView_ instance = new FlagItemView_(context);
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

    /**
     * Installs this view's notifier as the current one and immediately restores the previous one,
     * with no registration in between.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a wrong type fails with a
        // ClassCastException where the result is used.
        return ((T) findViewById(id));
    }

}
