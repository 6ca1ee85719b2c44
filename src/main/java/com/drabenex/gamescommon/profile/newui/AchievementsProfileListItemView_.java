/*
 * Adds dependency setup to the achievement row. Each constructor runs the parent's inflation
 * first, then init_ fetches the shared AchievementsManager while this view's notifier is
 * installed, so onClick has a manager to use. onFinishInflate sends the view-changed notification
 * once, and internalFindViewById serves lookups through the HasViews contract.
 */
package com.drabenex.gamescommon.profile.newui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabenex.gamescommon.achievements.ui.AchievementsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AchievementsProfileListItemView_
    extends AchievementsProfileListItemView
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AchievementsProfileListItemView_(Context context) {
        super(context);
        init_();
    }

    public AchievementsProfileListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a repeated onFinishInflate from notifying listeners a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        mAchievementsManager = AchievementsManager_.getInstance_(getContext());
        // Putting back the previous notifier keeps this view's notifier from leaking into later
        // setups.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
