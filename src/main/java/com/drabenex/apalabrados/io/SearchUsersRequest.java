/*
 * Searches users with a GET whose query sends the same URL-encoded text as both email and
 * username, and builds one Player for each entry of the reply's list array.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.Player;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUsersRequest extends ApalabradosAPIRequest
{

	private String constraint;
	
	public SearchUsersRequest( String constraint )
	{
		super( ApalabradosAPIRequest.METHOD_GET );
		this.constraint = constraint;
	}
	
	@Override
	public String getData() {
		return null;
	}

	@Override
	public String getServicePath()
	{
		// %1$s reuses the first argument, so "ann b" gives search?email=ann+b&username=ann+b.
		return String.format( "search?email=%1$s&username=%1$s", URLEncoder.encode( constraint ) );
	}

	@Override
	public Player[] parseResponse(HttpResponse response) throws IllegalStateException, IOException,
			JSONException, APIException 
	{
		JSONObject data = parseToJSON( response );
		
		JSONArray usersList = data.getJSONArray( "list" );
		
		int usersCount = usersList.length();
		// An empty list gives a zero-length array; a missing list throws JSONException.
		Player [] res = new Player[usersCount];
		
		for (int i = 0; i < usersCount; i++) 
		{
			res[i] = new Player( usersList.getJSONObject( i ) );
		}

		return res;
	}

}
