/*
 * Subclass wired to the AndroidAnnotations view-change mechanism. Each constructor registers this
 * view as a listener on its own notifier. The first onFinishInflate fires that notifier, which
 * calls back onViewChanged and resets both counters to zero through initialize.
 */
package com.drabenex.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileProgressBar_ extends ProfileProgressBar implements HasViews, OnViewChangedListener {

	/**
	 * Guards the notification so that repeated onFinishInflate calls fire it only once.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ProfileProgressBar_(Context context) {
		super(context);
		init_();
	}

	public ProfileProgressBar_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public ProfileProgressBar_(Context context, AttributeSet attrs, int defStyle) {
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
		// This view's notifier is swapped in only for the registration, then the previous one is
		// restored so other views under construction keep theirs.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		initialize();
	}

}
