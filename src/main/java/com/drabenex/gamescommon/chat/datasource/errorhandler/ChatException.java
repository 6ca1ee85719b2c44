/*
 * Chat-specific API exception whose getErrorMessage looks up a string resource by the error code.
 */
package com.drabenex.gamescommon.chat.datasource.errorhandler;

import android.util.SparseIntArray;

import com.drabenex.gamescommon.R;
import com.drabenex.tools.api.exception.BaseAPIException;

import org.springframework.web.client.HttpClientErrorException;

public class ChatException extends BaseAPIException {

	public final static int ERROR_GAME_NOT_FOUND = 305;

	private final static SparseIntArray defaultMessages = new SparseIntArray();
	static {
		// Only code 305 is mapped. For any other code getErrorMessage returns 0, because
		// SparseIntArray.get returns 0 for a missing key.
		defaultMessages.put(ERROR_GAME_NOT_FOUND, R.string.chat_game_deleted);
	}

	private static final long serialVersionUID = 1L;

	public ChatException(HttpClientErrorException cause) {
		super(cause);
	}

	public ChatException(int code) {
		super(code, null, null);
	}

	@Override
	public int getDefaultErrorMessage() {
		return R.string.error_chat_default;
	}

	@Override
	public final int getErrorMessage() {
		return defaultMessages.get(getCode());
	}

}
