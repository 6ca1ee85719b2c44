/*
 * Builds a DELETE that removes an opponent from a user's blacklist; both ids go in the path and
 * getData returns null.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class UnblockUserRequest extends ApalabradosAPIRequest
{
	private long userId;
	private long opponentId;
	
	public UnblockUserRequest( long userId, long opponentId )
	{
		super( ApalabradosAPIRequest.METHOD_DELETE );
		this.userId = userId;
		this.opponentId = opponentId;
	}
	

	@Override
	public String getData() throws JSONException {
		return null;
	}

	@Override
	public String getServicePath() {
		// For user 5 and opponent 8 the path is users/5/blacklist/8.
		return "users/" + userId + "/blacklist/" + opponentId;
	}

	@Override
	public Boolean parseResponse(HttpResponse response) throws APIException,
			JSONException, IOException 
	{
		// Only 200 returns true, and the body is left unread.
		return response.getStatusLine().getStatusCode() == 200;
	}
	
}
