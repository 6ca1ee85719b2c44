/*
 * Stores one rack state string per game id in a SharedPreferences file named after the user id.
 * setUserId or getGameIds must run first to choose the file. Before that, getRackStateString
 * returns null, while saving or removing throws. An unknown game id reads as an empty string, and
 * writes use commit, which writes synchronously.
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class RackStateManager {

	Context context;

	private SharedPreferences mSharedPreferences;

	public String getRackStateString(long gameId) {
		if (mSharedPreferences != null) {
			return mSharedPreferences.getString(String.valueOf(gameId), "");
		}
		return null;
	}

	public void saveRackStateString(long id, String state) {
		mSharedPreferences.edit().putString(String.valueOf(id), state).commit();
	}

	public void setUserId(long idUser) {
		mSharedPreferences = context.getSharedPreferences(String.valueOf(idUser), Context.MODE_PRIVATE);
	}

	public Map<String, ?> getGameIds(long userId) {
		// Also switches the current file to this user; the map holds each stored game id as a key
		// with its state string.
		mSharedPreferences = context.getSharedPreferences(String.valueOf(userId), Context.MODE_PRIVATE);
		return mSharedPreferences.getAll();
	}

	public void removeGameState(long gameId) {
		mSharedPreferences.edit().remove(String.valueOf(gameId)).commit();
	}

}
