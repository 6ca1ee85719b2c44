/*
 * Decides whether the splash screen finds an existing session, and copies login data from the
 * app's private preferences into the CredentialsManager when no cookie is stored.
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.ui.BaseSplashActivity;

public abstract class ApalabradosSplashActivity extends BaseSplashActivity {

	protected abstract CredentialsManager getCredentialsManager();

	@Override
	protected boolean hasSession() {
		// A stored cookie on its own counts as a session.
		boolean result = getCredentialsManager().getCookie() != null;

		if (!result) {
			SharedPreferences prefs = getSharedPreferences("com.drabenex.apalabrados", Context.MODE_PRIVATE);
			long userId = prefs.getLong("user_id", 0);

			// 0 is the default and means no stored user; for example, user_id 42 triggers the copy
			// below.
			if (userId != 0) {

				String email = prefs.getString("email", null);
				String username = prefs.getString("username", null);
				String facebookId = prefs.getString("facebook_id", null);
				boolean hasPass = prefs.getBoolean("has_pass", false);

				// Stored with a null cookie; only the user fields are carried over.
				getCredentialsManager().storeCredentials(null, userId, email, username, hasPass, facebookId);

				// Clearing the values makes the copy run once; commit writes synchronously before
				// returning.
				prefs.edit()
						.putLong("user_id", 0)
						.putString("email", null)
						.putString("username", null)
						.putString("facebook_id", null)
						.putBoolean("has_pass", false)
						.commit();

				result = true;
			}
		}

		return result;
	}

}
