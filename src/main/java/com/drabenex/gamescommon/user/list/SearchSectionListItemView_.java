/*
 * Subclass that adds the AndroidAnnotations view-change hooks to the section header row. init_
 * makes the row's own notifier current and then restores the previous one without registering any
 * listener. The first onFinishInflate call fires the notifier before the parent's onFinishInflate
 * runs.
 */
package com.drabenex.gamescommon.user.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchSectionListItemView_
    extends SearchSectionListItemView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchSectionListItemView_(Context context) {
        super(context);
        init_();
    }

    public SearchSectionListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SearchSectionListItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // alreadyInflated_ makes the notification fire only on the first onFinishInflate, even if
        // the method is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lets notifier listeners look up child views by id through the HasViews interface.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
