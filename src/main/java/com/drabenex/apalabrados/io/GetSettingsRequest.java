/*
 * Builds a GET request for one user's settings, keyed by the id given to the constructor; the
 * reply goes through the inherited parseToJSON and is returned unchanged.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSettingsRequest extends ApalabradosAPIRequest
{
	private long _id;
	
	public GetSettingsRequest( long id )
	{
		super( ApalabradosAPIRequest.METHOD_GET );
		_id = id;
	}

	@Override
	public String getData() throws JSONException 
	{
		return "";
	}

	@Override
	public String getServicePath() {
		// For id 42 this yields users/42/settings.
		return "users/" + _id + "/settings";
	}

	@Override
	public JSONObject parseResponse(HttpResponse response) throws APIException, JSONException, IOException
	{
		return parseToJSON( response );
	}
}
