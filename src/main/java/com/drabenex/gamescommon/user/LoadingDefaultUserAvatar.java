/*
 * Wraps an inner default-avatar view and a progress spinner, and forwards each IDefaultIcon call
 * to that inner view. The spinner is shown only for the waiting state. The layout is inflated in
 * the constructor, but the inner view is bound later by initViews. Until initViews runs,
 * mDefaultIcon stays null, so the load calls need that order.
 */
package com.drabenex.gamescommon.user;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.dashboard.UserIconPopulator;

public class LoadingDefaultUserAvatar extends FrameLayout implements UserIconPopulator.IDefaultIcon {

	protected ProgressBar progressBar;
	/**
	 * Bound only by initViews from the defaultAvatar child.
	 */
	protected UserIconPopulator.IDefaultIcon mDefaultIcon;

	public LoadingDefaultUserAvatar(Context context) {
		super(context);
		init();
	}

	public LoadingDefaultUserAvatar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.common_user_loading_default_avatar, this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	protected void initViews() {
		View defaultAvatar = findViewById(R.id.defaultAvatar);
		// A defaultAvatar child that lacks the interface fails here with a RuntimeException,
		// before any load call reaches it.
		if(!(defaultAvatar instanceof UserIconPopulator.IDefaultIcon)){
			throw new RuntimeException("common_user_default_avatar.xml debe contener una vista con id 'defaultAvatar' que implemente la interfaz IDefaultIcon.");
		}
		mDefaultIcon = (UserIconPopulator.IDefaultIcon) defaultAvatar;
	}

	@Override
	public void loadRandomUser() {
		progressBar.setVisibility(View.GONE);
		mDefaultIcon.loadRandomUser();
	}

	@Override
	public void loadUser(String id) {
		progressBar.setVisibility(View.GONE);
		mDefaultIcon.loadUser(id);
	}

	@Override
	public void loadWaitingUser(String id) {
		// Only this load method shows the spinner and the other two hide it, so whichever call
		// comes last decides whether it is visible.
		progressBar.setVisibility(View.VISIBLE);
		mDefaultIcon.loadWaitingUser(id);
	}

	public void setColorFilter(ColorMatrixColorFilter colorMatrixColorFilter) {
		if(mDefaultIcon instanceof ImageView) {
			// A null filter clears any existing filter instead of being passed on.
			if (colorMatrixColorFilter == null) {
				((ImageView) mDefaultIcon).clearColorFilter();
			} else {
				((ImageView) mDefaultIcon).setColorFilter(colorMatrixColorFilter);
			}
		}
	}

	public void clearColorFilter() {
		if(mDefaultIcon instanceof ImageView) {
			((ImageView) mDefaultIcon).clearColorFilter();
		}
	}
}
