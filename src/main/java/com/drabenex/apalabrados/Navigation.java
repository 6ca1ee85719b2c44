/*
 * Static router between screens: initialize resolves every destination activity class by name,
 * choosing the pro or lite dashboard from Version.isPro(), and setCurrent records the activity
 * that each start is launched from. Each to* method builds an intent from the current activity to
 * its class, adding extras or a request code. A shared flag lets only the first start through
 * until the next setCurrent, so repeated taps open one screen. initialize and setCurrent must both
 * run before any to* call.
 */
package com.drabenex.apalabrados;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

@Deprecated
public final class Navigation {
	private static final String TAG = "Navigation";

	/**
	 * Set by every navigateTo and navigateToForResult call and cleared only by setCurrent;
	 * toBrowser ignores it.
	 */
	private static boolean _isNavigating = false;

	private static Activity _currentActivity = null;
	/**
	 * Written only by toSocialLogin and read through getPrevious().
	 */
	private static Activity _previousActivity = null;
	/**
	 * Every class stays null until initialize runs.
	 */
	private static Class _dashboardClass = null;
	private static Class _helpClass = null;
	private static Class _settingsClass = null;
	private static Class _preferencesClass = null;
	private static Class _accountClass = null;
	private static Class _profileClass = null;
	private static Class _gameClass = null;
	private static Class _chatClass = null;
	private static Class _newGameClass = null;
	private static Class _findPlayerClass = null;
	private static Class _recentOpponentsClass = null;
	private static Class _facebookFriendsClass = null;
	private static Class _socialLoginClass = null;
	/**
	 * Kept so that getDashboardClass can rerun initialize later.
	 */
	private static Context _context = null;

	public static void initialize(Context context) {
		_context = context;
		// One try covers every lookup: a missing class leaves itself and every class after it
		// null, keeps the ones already found, and only prints the stack trace.
		try {
			if (Version.isPro()) {
				_dashboardClass = Class.forName("com.drabenex.apalabrados.pro.ProDashboardActivity_");
			} else {
				_dashboardClass = Class.forName("com.drabenex.apalabrados.lite.LiteDashboardActivity_");
			}
			_helpClass = Class.forName("com.drabenex.apalabrados.ui.HelpActivity");
			_settingsClass = Class.forName("com.drabenex.apalabrados.ui.SettingsActivity_");
			_preferencesClass = Class.forName("com.drabenex.apalabrados.ui.PreferencesActivity_");
			_accountClass = Class.forName("com.drabenex.apalabrados.ui.AccountActivity_");
			_profileClass = Class.forName("com.drabenex.apalabrados.ui.ProfileActivity_");
			_gameClass = Class.forName("com.drabenex.apalabrados.ui.GameActivity_");
			_chatClass = Class.forName("com.drabenex.apalabrados.ui.ChatActivity");
			_newGameClass = Class.forName("com.drabenex.apalabrados.ui.NewGameActivity_");
			_findPlayerClass = Class.forName("com.drabenex.apalabrados.ui.FindPlayerActivity_");
			_recentOpponentsClass = Class.forName("com.drabenex.apalabrados.ui.RecentOpponentsActivity");
			_facebookFriendsClass = Class.forName("com.drabenex.apalabrados.ui.FacebookFriendsActivity_");
			_socialLoginClass = Class.forName("com.drabenex.apalabrados.ui.SocialLoginActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each screen becomes the launch source by calling this, which also lets navigation start
	 * again.
	 */
	public static void setCurrent(Activity activity) {
		_currentActivity = activity;
		_isNavigating = false;
	}

	public static Activity getCurrent() {
		return _currentActivity;
	}

	public static Activity getPrevious() {
		return _previousActivity;
	}

	public static Class getDashboardClass() {
		// A null dashboard class reruns initialize with the stored context, which reloads every
		// class and not only the dashboard.
		if (_dashboardClass == null) {
			initialize(_context);
		}
		return _dashboardClass;
	}

	private static Intent newNavigationIntent(Class destination) {
		// Logs the simple names of the source and destination classes.
		Global.log(TAG, "switching from " + _currentActivity.getClass().getSimpleName() + " to "
				+ destination.getSimpleName());
		return new Intent(_currentActivity, destination);
	}

	private static void navigateTo(Class destination) {
		// While a start is pending, later calls return without doing anything.
		if (!_isNavigating) {
			_isNavigating = true;
			_currentActivity.startActivity(newNavigationIntent(destination));
		}
	}

	private static void navigateTo(Class destination, Bundle extras) {
		if (!_isNavigating) {
			_isNavigating = true;
			_currentActivity.startActivity(newNavigationIntent(destination).putExtras(extras));
		}
	}

	private static void navigateToForResult(Class destination, int requestCode) {
		if (!_isNavigating) {
			_isNavigating = true;
			// The result comes back to the current activity's onActivityResult with this
			// requestCode.
			_currentActivity.startActivityForResult(newNavigationIntent(destination), requestCode);
		}
	}

	private static void navigateToForResult(Class destination, Bundle extras, int requestCode) {
		if (!_isNavigating) {
			_isNavigating = true;
			_currentActivity.startActivityForResult(newNavigationIntent(destination).putExtras(extras), requestCode);
		}
	}

	public static void toDashboard(Bundle extras) {
		// Null extras take the overload that does not call putExtras.
		if (extras != null) {
			navigateTo(getDashboardClass(), extras);
		} else {
			navigateTo(getDashboardClass());
		}
	}

	public static void toHelp() {
		navigateTo(_helpClass);
	}

	public static void toSettings() {
		navigateTo(_settingsClass);
	}

	public static void toPreferences() {
		navigateTo(_preferencesClass);
	}

	public static void toAccount() {
		navigateTo(_accountClass);
	}

	public static void toProfile(Bundle extras) {
		navigateTo(_profileClass, extras);
	}

	public static void toGame(Bundle extras) {
		navigateTo(_gameClass, extras);
	}

	public static void toChat(Bundle extras, int requestCode) {
		navigateToForResult(_chatClass, extras, requestCode);
	}

	public static void toNewGame(Bundle extras, int requestCode) {
		navigateToForResult(_newGameClass, extras, requestCode);
	}

	public static void toRecentOpponents(Bundle extras, int requestCode) {
		navigateToForResult(_recentOpponentsClass, extras, requestCode);
	}

	public static void toFindPlayer(int requestCode) {
		navigateToForResult(_findPlayerClass, requestCode);
	}

	public static void toFacebookFriends(int requestCode) {
		navigateToForResult(_facebookFriendsClass, requestCode);
	}

	public static void toSocialLogin(Bundle extras) {
		// Records the launching activity before leaving it, so it can be read through
		// getPrevious().
		_previousActivity = _currentActivity;
		navigateTo(_socialLoginClass, extras);
	}

	public static void toBrowser(String url) {
		// Skips the navigation flag; a view intent on the parsed URL lets the system choose the
		// app that opens it.
		_currentActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
	}

}
