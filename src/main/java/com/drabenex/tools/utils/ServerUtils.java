/*
 * Stores the offset between a server clock and the device clock in private shared preferences, and
 * adds it to local times to estimate server time. setServerToLocalTimeDiff writes the offset and
 * the getters read it, using zero until one has been stored.
 */
package com.drabenex.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class ServerUtils {
	private static final String SHARED_PREFERENCES_FILE = "ServerUtilsPreferences";
	private static final String TIME_DIFF_KEY = "ServerToLocalTimeDiffMillis";

	public static Date getServerTime(Context context, Date localTime) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
		// The offset is in milliseconds and is positive when the server is ahead. For example, a
		// stored 5000 turns a local 12:00:00 into 12:00:05.
		long dt = prefs.getLong(TIME_DIFF_KEY, 0);
		return new Date(localTime.getTime() + dt);
	}

	public static Date getServerTimeNow(Context context) {
		Date localTimeNow = new Date();
		return getServerTime(context, localTimeNow);
	}

	public static void setServerToLocalTimeDiff(Context context, Date serverTime, Date localTime) {
		long dt = serverTime.getTime() - localTime.getTime();

		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(TIME_DIFF_KEY, dt);
		// commit writes synchronously, so the new offset is persisted when this returns.
		edit.commit();
	}
}
