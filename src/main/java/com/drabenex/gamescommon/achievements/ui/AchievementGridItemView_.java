/*
 * Extends AchievementGridItemView with the HasViews hook used by the AndroidAnnotations runtime
 * and a static build factory, which is how AchievementGridAdapter creates its cells. build
 * constructs the view and calls onFinishInflate itself, because a view made in code is not
 * inflated from XML. A flag lets the notifier fire only on the first such call.
 */
package com.drabenex.gamescommon.achievements.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AchievementGridItemView_ extends AchievementGridItemView
		implements HasViews {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public static AchievementGridItemView build(Context context) {
		AchievementGridItemView_ instance = new AchievementGridItemView_(
				context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag limits notifyViewChanged to one call per instance, even if onFinishInflate runs
		// again.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public AchievementGridItemView_(Context context) {
		super(context);
		init_();
	}

	public AchievementGridItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public AchievementGridItemView_(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	/**
	 * Swaps this view's notifier in and restores the previous one right away, so the current
	 * global notifier is left as it was.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked, so the type the caller expects must match the view with that id.
		return (T) findViewById(id);
	}

}
