/*
 * Generated wrapper for the settings fragment. It injects the fragment's collaborating beans
 * before the superclass onCreate runs and keeps the inflated root view for id lookups. This class
 * registers no OnViewChangedListener of its own, unlike the friends list wrapper.
 */
package com.drabenex.apalabrados.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.chat.ChatManager_;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.datasource.CommonDataSource_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.settings.dialog.PasswordAcceptCancelDialogFragment_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;
import com.drabenex.tools.utils.AppUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApalabradosSettingsFragment_ extends ApalabradosSettingsFragment
		implements HasViews {
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this fragment's notifier around init_ and super.onCreate scopes any listener
		// registration done there to it; the previous notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Null before onCreateView and after onDestroyView.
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
		// Released together with the view so the old hierarchy is not retained.
		contentView_ = null;
	}

	private void init_(Bundle savedInstanceState) {
		// Inherited fields are filled from their bean factories with the host activity, so they
		// are set before super.onCreate runs.
		mCredentialsManager = CredentialsManager_.getInstance_(getActivity());
		mFacebookManager = FacebookManager_.getInstance_(getActivity());
		mCommonDataSource = CommonDataSource_.getInstance_(getActivity());
		mLoginDataSource = LoginDataSource_.getInstance_(getActivity());
		mAppUtils = AppUtils_.getInstance_(getActivity());
		mPreferences = DrabenexGamesPreferences_.getInstance_(getActivity());
		mPasswordAcceptCancelDialog = PasswordAcceptCancelDialogFragment_
				.getInstance_(getActivity());
		mAnalyticsLogger = AnalyticsLogger_.getInstance_(getActivity());
		mChatManager = ChatManager_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Notifies after the superclass has set up the view, so contentView_ is already assigned
		// for any lookups.
		onViewChangedNotifier_.notifyViewChanged(this);
	}
}
