/*
 * Builds a DELETE that removes one opponent from a user's favorites, with both ids in the path and
 * getData returning null.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class RemoveFriendshipRequest extends ApalabradosAPIRequest
{
	private long userId;
	private long opponentId;
	
	public RemoveFriendshipRequest( long userId, long opponentId )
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
		return "users/" + userId + "/favorites/" + opponentId;
	}

	@Override
	public Boolean parseResponse(HttpResponse response) throws APIException,
			JSONException, IOException 
	{
		// Only status 200 counts as success; 204 or any other code returns false, and the body is
		// not read.
		return response.getStatusLine().getStatusCode() == 200;
	}
	
}
