/*
 * Extends AchievementItemView with a static build factory, used by AchievementListAdapter, which
 * constructs the row and calls onFinishInflate itself since the row is made in code. A flag makes
 * onFinishInflate notify this view's OnViewChangedNotifier only once before the parent's handling
 * runs.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AchievementItemView_ extends AchievementItemView implements
		HasViews {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public static AchievementItemView build(Context context) {
		AchievementItemView_ instance = new AchievementItemView_(context);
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

	public AchievementItemView_(Context context) {
		super(context);
		init_();
	}

	/**
	 * Swaps this view's notifier in and restores the previous one at once, leaving the current
	 * notifier unchanged.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked; the caller chooses T.
		return (T) findViewById(id);
	}

}
