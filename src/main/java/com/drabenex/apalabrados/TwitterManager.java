/*
 * Handles Twitter sign-in over OAuth and posting through twitter4j. tryAction stores the handler
 * and action, fetches a request token once with a callback scheme chosen by the action, and then
 * either reuses the token pair restored from Preferences after verifying it, or wipes the stored
 * pair and asks the handler to open the web login. The web flow comes back through authoriseUser
 * with a verifier, which is exchanged for an access token, applied to the Twitter object and
 * reported to the handler with the user id. broadcast and follow then use the same Twitter object;
 * reset and logout rebuild it and erase the stored pair.
 */
package com.drabenex.apalabrados;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterManager extends BaseSocialNetworkManager {

	private static final String TW_ACCESS_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String TW_ACCESS_SECRET_KEY = "YOUR_TWITTER_CONSUMER_SECRET";

	// Preference keys and empty defaults for the persisted access token
	private static final String TW_ACCESS_TOKEN = "tw_access_token";
	private static final String TW_ACCESS_TOKEN_NONE = "";

	private static final String TW_ACCESS_SECRET = "tw_access_secret";
	private static final String TW_ACCESS_SECRET_NONE = "";

	private String _accessToken;
	private String _accessSecret;
	private Twitter _twitter;
	/**
	 * Cached across calls; only init sets it back to null, so a new request token is fetched only
	 * after a reset or logout.
	 */
	private RequestToken _reqToken;
	private ISocialHandler _socialHandler;
	private AccessToken _oAuthAccessToken;
	/**
	 * Set by broadcast and read through gotDuplicateError; it describes only the most recent
	 * broadcast.
	 */
	private boolean _duplicateError;

	private static String TAG = "TwitterManager";

	public TwitterManager(Context context) {
		Global.log(TAG, "TwitterManager()");
		init();
	}

	private void init() {
		Global.log(TAG, "init()");
		// Create an instance of twitter
		_twitter = new TwitterFactory().getInstance();
		// Set the consumer key and secret
		_twitter.setOAuthConsumer(TW_ACCESS_KEY, TW_ACCESS_SECRET_KEY);

		// A fresh Twitter object starts with no access token and no request token, so the next
		// tryAction fetches a new request token.
		_oAuthAccessToken = null;
		_reqToken = null;

	}

	// Assumes access token is valid
	private void setAccessToken(AccessToken a) {
		Global.log(TAG, "setAccessToken()");
		// Set the access token
		_twitter.setOAuthAccessToken(a);
		// Keep values so they can be persisted for a later login
		_accessToken = a.getToken();
		_accessSecret = a.getTokenSecret();
	}

	private void loginNewUser() {
		Global.log(TAG, "loginNewUser()");
		// Wiping and persisting the empty pair first keeps a rejected stored token from being
		// tried again on the next tryAction.
		clear();
		// Needs _reqToken to be set, which tryAction ensures before it calls here; the same token
		// must later reach authoriseUser.
		_socialHandler.performWebLogin(_reqToken.getAuthenticationURL());
	}

	private void loginAuthorisedUser() {
		Global.log(TAG, "loginAuthorisedUser()");
		try {
			setAccessToken(new AccessToken(_accessToken, _accessSecret));
			// verifyCredentials makes a network call; a null result or any exception falls back to
			// the web login instead of reporting an error.
			if (_twitter.verifyCredentials() != null) {
				fireLoginEvent(getId());
			} else {
				loginNewUser();
			}
		} catch (Exception e) {
			e.printStackTrace();
			loginNewUser();
		}
	}

	private String getId() {
		Global.log(TAG, "getId()");
		try {
			// Needs an access token on _twitter; on failure the empty string is returned, and
			// fireLoginEvent reports that as a login error.
			return Long.toString(_twitter.getId());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return "";
	}

	private void fireLoginEvent(String id) {
		Global.log(TAG, "fireLoginEvent()");
		if (id != "") {
			_socialHandler.onSocialActionComplete("TWITTER", id, _accessToken,
					"");
		} else {
			_socialHandler.onSocialActionError("TWITTER", "");
		}
	}

	public void authoriseUser(Uri uri) {
		Global.log(TAG, "authoriseUser()");
		try {
			// The callback URI carries the oauth_verifier parameter, which is exchanged together
			// with the request token that produced the authentication URL.
			_oAuthAccessToken = _twitter.getOAuthAccessToken(_reqToken, uri
					.getQueryParameter("oauth_verifier"));
			setAccessToken(_oAuthAccessToken);
			fireLoginEvent(getId());
		} catch (Exception e) {
			if (_socialHandler != null) {
				Global.log(TAG, "Error - social handler is null");
				_socialHandler.onSocialActionError("TWITTER", e.getMessage());
			}
		}
	}

	@Override
	public void clear() {
		Global.log(TAG, "clear()");
		_accessToken = TW_ACCESS_TOKEN_NONE;
		_accessSecret = TW_ACCESS_SECRET_NONE;
		persist();
	}

	@Override
	public void persist() {
		Global.log(TAG, "persist()");
		// commit writes the pair synchronously, so clear leaves both keys stored as empty strings.
		Preferences.edit().putString(TW_ACCESS_TOKEN, _accessToken).putString(
				TW_ACCESS_SECRET, _accessSecret).commit();
	}

	@Override
	public boolean restore() {
		Global.log(TAG, "restore()");
		_accessToken = Preferences.getString(TW_ACCESS_TOKEN,
				TW_ACCESS_TOKEN_NONE);
		_accessSecret = Preferences.getString(TW_ACCESS_SECRET,
				TW_ACCESS_SECRET_NONE);
		// Counts as logged in only when both the token and the secret read back non-empty.
		return (!TW_ACCESS_TOKEN_NONE.equals(_accessToken) && !TW_ACCESS_SECRET_NONE.equals(_accessSecret));
	}

	private boolean ensureRequestToken(String scheme) {
		Global.log(TAG, "scheme = " + scheme);
		Global.log(TAG, "ensureRequestToken()");
		// The token is fetched only once, so a later call with a different scheme keeps the
		// callback of the first token until reset.
		if (_reqToken == null) {
			Global.log(TAG, "getting new RequestToken");
			try {
				_reqToken = _twitter.getOAuthRequestToken(scheme);
			} catch (Exception e) {
				_socialHandler.onSocialActionError("TWITTER", e.getMessage());
				return false;
			}
		}
		return true;
	}

	private String getSchemeForCurrentAction() {
		Global.log(TAG, "getSchemeForCurrentAction()");
		// LOGIN uses the twitter_scheme string and every other action uses twitter_action_scheme,
		// each followed by ":///" to form the callback URL.
		return isCurrentAction(SocialAction.LOGIN) ? Global
				.getString(R.string.twitter_scheme)
				+ ":///" : Global.getString(R.string.twitter_action_scheme)
				+ ":///";
	}

	public void setSocialHandler(ISocialHandler socialHandler) {
		_socialHandler = socialHandler;
	}

	@Override
	public void tryAction(Activity context, ISocialHandler socialHandler,
			SocialAction action) {
		_socialHandler = socialHandler;
		// The action must be set before the scheme is chosen, because getSchemeForCurrentAction
		// reads it.
		setCurrentAction(action);

		// Check to make sure we have a request object
		if (ensureRequestToken(getSchemeForCurrentAction())) {
			// restore loads the persisted pair into the fields that loginAuthorisedUser then wraps
			// in an AccessToken.
			if (restore()) {
				loginAuthorisedUser();
			} else {
				loginNewUser();
			}
		}
	}

	public boolean gotDuplicateError() {
		return _duplicateError;
	}

	public boolean broadcast(String status, InputStream image) {
		Global.log(TAG, "broadcast()");
		// Reset on every call, so a false return from an earlier broadcast does not leave a stale
		// duplicate flag.
		_duplicateError = false;
		try {
			if (image != null) {
				StatusUpdate su = new StatusUpdate(status);
				// With an image, the status is sent as a StatusUpdate carrying the stream as media
				// named "move"; otherwise as plain text.
				su.setMedia("move", image);
				_twitter.updateStatus(su);
			} else {
				_twitter.updateStatus(status);
			}
			return true;
		}

		catch (TwitterException e) {
			e.printStackTrace();
			// A 403 status is recorded as a duplicate error, so callers can tell it apart from
			// other failures, which also return false.
			_duplicateError = (e.getStatusCode() == 403);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean broadcast(String status) {
		return broadcast(status, null);
	}

	public boolean follow(String user) {
		Global.log(TAG, "follow()");
		try {
			// Returns true only when the friendship call completes without throwing.
			_twitter.createFriendship(user);
			return true;
		} catch (TwitterException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void reset() {
		Global.log(TAG, "reset()");
		// init discards the access and request tokens, the action goes back to NONE, and clear
		// then empties and persists the stored pair.
		init();
		setCurrentAction(SocialAction.NONE);
		clear();
	}

	@Override
	public void logout() {
		Global.log(TAG, "logout()");
		reset();
	}
}
