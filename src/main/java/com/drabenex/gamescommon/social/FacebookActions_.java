/*
 * Builds a FacebookActions whose dependency fields are filled from each dependency's getInstance_
 * factory using the given context. getInstance_ returns a new object on every call. The activity
 * and callback in FacebookActions are static, though, so all these objects share the request in
 * progress.
 */
package com.drabenex.gamescommon.social;

import android.content.Context;

import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.logging.AnalyticsLogger_;
import com.drabenex.tools.social.facebook.FacebookManager_;

public final class FacebookActions_ extends FacebookActions {
	private Context context;
	
	private FacebookActions_(Context context) {
		this.context = context;
		init_();
	}
	
	public static FacebookActions_ getInstance_(
			Context context) {
		return new FacebookActions_(context);
	}
	
	/**
	 * Runs from the constructor, so every dependency field is set before any FacebookActions
	 * method can be called.
	 */
	private void init_() {
		mFacebookManager = FacebookManager_.getInstance_(context);
		mLoginDataSource = LoginDataSource_.getInstance_(context);
		mCredentialsManager = CredentialsManager_.getInstance_(context);
		mSharedPreferences = DrabenexGamesPreferences_.getInstance_(context);
		mAnalyticsLogger = AnalyticsLogger_.getInstance_(context);
	}
}
