/*
 * Static holder for app-wide services built once by initialize(context): an analytics session, a
 * Twitter manager and an API wrapper, each returned as-is by its getter and null before initialize
 * runs. It also estimates server time by adding the local time elapsed since the last
 * setServerDate to the server date recorded then.
 */
package com.drabenex.apalabrados;

import android.content.Context;

import com.drabenex.apalabrados.fetcher.AndroidConnectionMaker;
import com.drabenex.apalabrados.fetcher.Fetcher;
import com.localytics.android.LocalyticsSession;

import java.util.Date;

@Deprecated
public final class Communication {
	private static final String LOCALYTICS_APP_KEY = "YOUR_LOCALYTICS_APP_KEY";
	private static Context _context = null;
	private static LocalyticsSession _localyticsSession = null;
	private static TwitterManager _twitterManager = null;
	private static APIWrapper _apiWrapper = null;

	public static void initialize(Context context) {
		_context = context;
		_localyticsSession = new LocalyticsSession(_context, LOCALYTICS_APP_KEY);
		_twitterManager = new TwitterManager(_context);
		_apiWrapper = new APIWrapper(_context);
	}

	public static LocalyticsSession getLocalyticsSession() {
		return _localyticsSession;
	}

	public static TwitterManager getTwitterManager() {
		return _twitterManager;
	}

	/**
	 * Matches only the exact string "TWITTER" and returns null for any other network; a null
	 * argument throws NullPointerException.
	 */
	public static BaseSocialNetworkManager getSocialManager(String network) {
		if (network.equals("TWITTER")) {
			return getTwitterManager();
		}
		return null;
	}

	public static APIWrapper getAPIWrapper() {
		return _apiWrapper;
	}

	/**
	 * Builds a new connection maker on each call and hands it to Fetcher.getInstance.
	 */
	public static Fetcher getFetcher() {
		return Fetcher.getInstance(new AndroidConnectionMaker(_context));
	}

	private static Long serverDate;
	private static Long updateTime;

	public static long getServerTimeMillis() {
		// Before any setServerDate, the local clock is used unchanged.
		if (serverDate == null || updateTime == null) {
			return System.currentTimeMillis();
		}
		long currentTime = System.currentTimeMillis();
		long timeSinceUpdate = currentTime - updateTime;
		// Example: server date 1,000,000 ms recorded at local time 500,000; at local time 503,000
		// this returns 1,003,000.
		long serverTime = serverDate + timeSinceUpdate;
		return serverTime;
	}

	public static void setServerDate(Date date) {
		// Both values are set together, so the elapsed time is measured from the same moment.
		serverDate = date.getTime();
		updateTime = System.currentTimeMillis();
	}
}
