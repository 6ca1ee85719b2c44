/*
 * Delegates to APIErrorHandler and rethrows any HttpClientErrorException it raises as a
 * ChatException that wraps it. Other exceptions pass through unchanged.
 */
package com.drabenex.gamescommon.chat.datasource.errorhandler;

import com.drabenex.tools.api.errorhandler.APIErrorHandler;

import java.io.IOException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.HttpClientErrorException;

public class ChatErrorHandler extends APIErrorHandler {

	@Override
	public void handleError(ClientHttpResponse response) throws IOException {
		try {
			super.handleError(response);
		} catch (HttpClientErrorException e) {
			throw new ChatException(e);
		}
	}
}
