/*
 * AndroidAnnotations-generated subclass that wires up the friends list fragment. onCreate injects
 * beans and fragment arguments while this fragment's own view notifier is installed. Once the view
 * exists, that notifier calls onViewChanged, which binds the clear-filter click and then runs
 * initViews followed by afterViews. Friend add and remove events are reposted to the UI thread.
 * The nested builder stores options in the arguments bundle, and argument injection reads them
 * back.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.datasource.ChatDataSource_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.findfriend.FriendsManager_;
import com.drabenex.gamescommon.findfriend.RecentlySearchedManager_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.social.FacebookActions_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApalabradosFriendListFragment_ extends ApalabradosFriendListFragment
		implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This notifier is swapped in around init_ and super.onCreate so that
		// registerOnViewChangedListener attaches this fragment to it. The previous notifier is
		// then restored for other components.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		// Injection runs before super.onCreate, so the beans and arguments are already set when
		// the base class starts.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, so lookups outside that window
		// find nothing.
		return contentView_ == null ? null : (T) contentView_
				.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so the fragment does not hold on to the destroyed view hierarchy.
		contentView_ = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
		// Fills the inherited fields from their generated bean factories, using the host activity
		// as context.
		mCommonDataSource = CommonDataSource_.getInstance_(getActivity());
		mRecentlyManager = RecentlySearchedManager_.getInstance_(getActivity());
		friendsManager = FriendsManager_.getInstance_(getActivity());
		mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
		mFacebookActions = FacebookActions_.getInstance_(getActivity());
		mFacebookManager = FacebookManager_.getInstance_(getActivity());
		mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
		mCommonChatDataSource = ChatDataSource_.getInstance_(getActivity());
		mLoginDataSource = LoginDataSource_.getInstance_(getActivity());
		mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
		mApalabradosAnalyticsManager = ApalabradosAnalyticsManager_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged now that contentView_ is assigned, since internalFindViewById reads
		// it.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static ApalabradosFriendListFragment_.FragmentBuilder_ builder() {
		return new ApalabradosFriendListFragment_.FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		View view_clearFilterButton = hasViews.internalFindViewById(R.id
				.clearFilterButton);
		// The button may be absent from the layout; the click handler is attached only when it is
		// found.
		if (view_clearFilterButton != null) {
			view_clearFilterButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ApalabradosFriendListFragment_.this
									.cancelSearch(view);
						}
					});
		}
		// Both run after click binding, initViews first and then afterViews.
		initViews();
		afterViews();
	}

	private void injectFragmentArguments_() {
		Bundle args = getArguments();
		if (args != null) {
			// Only keys present in the bundle override the field defaults; a null bundle leaves
			// all three unchanged.
			if (args.containsKey("showActions")) {
				showActions = args.getBoolean("showActions");
			}
			if (args.containsKey("showInvite")) {
				showInvite = args.getBoolean("showInvite");
			}
			if (args.containsKey("showChat")) {
				showChat = args.getBoolean("showChat");
			}
		}
	}

	@Override
	public void onFriendAdded(final Long userId) {
		// Posted with zero delay so the base handler runs on the UI thread whichever thread
		// reported the change.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ApalabradosFriendListFragment_.super.onFriendAdded(userId);
			}
		}, 0L);
	}

	@Override
	public void onFriendRemoved(final Long userId) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				ApalabradosFriendListFragment_.super.onFriendRemoved(userId);
			}
		}, 0L);
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<ApalabradosFriendListFragment_.FragmentBuilder_, ApalabradosFriendListFragment> {

		@Override
		public ApalabradosFriendListFragment build() {
			ApalabradosFriendListFragment_ fragment_ = new ApalabradosFriendListFragment_();
			// args holds whatever the option methods stored. This builder exposes only
			// showActions, so showInvite and showChat keep their defaults when built this way.
			fragment_.setArguments(args);
			return fragment_;
		}

		public ApalabradosFriendListFragment_.FragmentBuilder_ showActions(boolean showActions) {
			args.putBoolean("showActions", showActions);
			return this;
		}
	}
}
