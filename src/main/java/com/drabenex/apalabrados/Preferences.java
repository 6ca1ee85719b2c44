/*
 * Static facade over one private SharedPreferences file named by PREFERENCES, with the keys stored
 * in it as constants. initialize(context) must run before any other call, since each one uses the
 * instance it creates.
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class Preferences {
	public static final String PREFERENCES = "com.drabenex.apalabrados";
	/**
	 * The string values are the keys stored on disk; changing one leaves data saved under the old
	 * key unread.
	 */
	public static final String PREFERENCE_ANDROID_ID = "android_id";
	public static final String PREFERENCE_NOTIFICATIONS = "notifications";
	public static final String PREFERENCE_NOTIFICATIONS_SOUND = "notifications_sound";
	public static final String PREFERENCE_NOTIFICATIONS_VIBRATE = "notifications_vibrate";
	public static final String PREFERENCE_SOUND = "sound";
	public static final String PREFERENCE_FB_SHARE = "fb_share";
	public static final String PREFERENCE_GAME_LOCALE = "locale";
	public static final String PREFERENCE_TOURNAMENTS = "tournaments";
	public static final String PREFERENCE_FAVORITES_ONLY = "FAVORITES_ONLY";
	public static final String PREFERENCE_ASK_CONFIRMATION = "ask_confirmation";
	public static final String PREFERENCE_DISPLAY_FACEBOOK_NAME = "FB_SHOW_NAME";
	public static final String PREFERENCE_DISPLAY_FACEBOOK_PICTURE = "FB_SHOW_PICTURE";

	private static SharedPreferences _instance = null;

	public static void initialize(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		_instance = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static Editor edit() {
		// Returns a new Editor each time; changes persist only after commit or apply is called on
		// it.
		return _instance.edit();
	}

	public static boolean contains(String key) {
		return _instance.contains(key);
	}

	/**
	 * Each getter returns defValue when the key is absent; a value stored under the key with
	 * another type makes SharedPreferences throw ClassCastException.
	 */
	public static long getLong(String key, long defValue) {
		return _instance.getLong(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return _instance.getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return _instance.getBoolean(key, defValue);
	}
}
