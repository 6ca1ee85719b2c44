/*
 * Fetches a user's friends list by GET and turns it into a Player array. Each entry of the reply's
 * list array is expected to hold a friend object. A fresh Player is filled from whichever known
 * keys that object has, so absent fields keep Player's defaults.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.Player;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentOpponentsRequest extends ApalabradosAPIRequest
{
	private long userId;
	
	public RecentOpponentsRequest( long aUserId )
	{
		super( ApalabradosAPIRequest.METHOD_GET );
		this.userId = aUserId;
	}
	
	@Override
	public String getData() throws JSONException {
		return null;
	}

	@Override
	public String getServicePath() {
		return "users/" + userId + "/friends";
	}

	@Override
	public Player[] parseResponse(HttpResponse response)
			throws IllegalStateException, IOException, JSONException,
			APIException 
	{
		JSONObject data = parseToJSON( response );
		
		// A reply without a list array makes getJSONArray throw JSONException, which reaches the
		// caller.
		JSONArray usersList = data.getJSONArray( "list" );
		
		int opponentCount = usersList.length();
		// The array is sized to the list, so an empty list returns a zero-length array, never
		// null.
		Player [] res = new Player[opponentCount];
		
		for (int i = 0; i < opponentCount; i++) 
		{
			// An entry that lacks its friend object throws JSONException and aborts the whole
			// parse.
			final JSONObject friendInfo = usersList.getJSONObject( i ).getJSONObject( "friend" );

            final Player player = new Player();

			res[i] = player;
			
			if (friendInfo.has("id"))
			{
				res[i].setUserId(friendInfo.getLong("id"));
			}
			
			if (friendInfo.has("username"))
			{
				res[i].setUsername(friendInfo.getString("username"));
			}
			
			if (friendInfo.has("facebook_id"))
			{
				res[i].setFacebookId(friendInfo.getString("facebook_id"));
			}
			
			if (friendInfo.has("facebook_name"))
			{
				res[i].setFacebookName( friendInfo.getString( "facebook_name" ) );
			}
			
			if (friendInfo.has( "fb_show_picture" ))
			{
				res[i].setAllowDisplayPicture( friendInfo.getBoolean( "fb_show_picture" ) );
			}
			
			if (friendInfo.has( "fb_show_name" ))
			{
				res[i].setAllowDisplayFacebookName( friendInfo.getBoolean( "fb_show_name" ) );
			}
		}
		
		return res;
	}

}
