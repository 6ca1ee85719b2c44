/*
 * Builds a GET request for a single user's record by numeric id and turns the reply into a Player
 * by passing the parsed JSON object to the Player constructor.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.Player;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class GetUserRequest extends ApalabradosAPIRequest
{
	private long id;
	
	public GetUserRequest( long id )
	{
		super( ApalabradosAPIRequest.METHOD_GET );
		this.id = id;
	}
	
	@Override
	public String getData() throws JSONException {
		return null;
	}

	@Override
	public String getServicePath() {
		// For id 7 the path is users/7.
		return "users/" + id;
	}

	@Override
	public Player parseResponse(HttpResponse response) throws APIException,
			JSONException, IOException {
		return new Player( parseToJSON(response) );
	}

}
