/*
 * Wraps an HTTP client error so the UI can show a string resource chosen by error code.
 * getErrorMessage looks up the code from getCode in a static table. Codes not in the table give 0,
 * which is SparseIntArray's default, and getDefaultErrorMessage supplies a generic unknown-error
 * string.
 */
package com.drabenex.apalabrados.datasource.errorhandler;

import android.util.SparseIntArray;

import com.drabenex.chatxmpp.R;
import com.drabenex.tools.api.exception.BaseAPIException;

import org.springframework.web.client.HttpClientErrorException;

public class ApalabradosException extends BaseAPIException {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled once in the static block below; 405 and 406 share a message, and so do 301 and 304.
	 */
	private static final SparseIntArray defaultMessages = new SparseIntArray();

	public ApalabradosException(HttpClientErrorException cause) {
		super(cause);
	}

	static {
		defaultMessages.put(301, R.string.your_friend_account);
		defaultMessages.put(412, com.drabenex.apalabrados.lite.R.string.toast_awaiting_opponent);
		defaultMessages.put(405, R.string.player_rejecting_invite);
		defaultMessages.put(406, R.string.player_rejecting_invite);
		defaultMessages.put(304, R.string.your_friend_account);
	}

	/**
	 * Declared final so subclasses cannot change the code-to-message lookup.
	 */
	@Override
	public final int getErrorMessage() {
		return defaultMessages.get(getCode());
	}

	@Override
	public int getDefaultErrorMessage() {
		return com.drabenex.tools.R.string.unknown_error;
	}
}
