/*
 * Specialises the shared friends list for this app: it is built with actions shown, hides its own
 * toolbar, and logs an analytics event each time it is selected.
 */
package com.drabenex.apalabrados.ui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager;
import com.drabenex.gamescommon.findfriend.FriendsListFragment;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class ApalabradosFriendListFragment extends FriendsListFragment {

	@Bean
	protected ApalabradosAnalyticsManager mApalabradosAnalyticsManager;

	public static Fragment getNewFragment() {
		// Builds the generated subclass so beans get injected, passing showActions through the
		// fragment arguments bundle.
		return ApalabradosFriendListFragment_.builder()
				.showActions(true).build();
	}

	@Override
	protected void initToolbar(Toolbar toolbar) {
		super.initToolbar(toolbar);
		toolbar.setVisibility(View.GONE);
	}

	@Override
	public void onSelected() {
		super.onSelected();
		// Logged after the base selection handling has run.
		mApalabradosAnalyticsManager.onNavigationViewFriends();
	}
}
