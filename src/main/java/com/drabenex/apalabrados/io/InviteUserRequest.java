/*
 * Builds a POST, through the SecureApalabradosAPIRequest variant of the base request, in which one
 * user invites another. The inviting user's id goes in the path and the invitee's id in a JSON
 * body; the reply is run through parse and null is returned.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteUserRequest extends ApalabradosAPIRequest.SecureApalabradosAPIRequest
{

	private long userIdToInvite;
	private long userId;
	
	public InviteUserRequest( long userId, long userIdToInvite )
	{
		super( ApalabradosAPIRequest.METHOD_POST );
		this.userId = userId;
		this.userIdToInvite = userIdToInvite;
	}
	
	@Override
	public String getServicePath() {
		return "users/" + this.userId + "/invites";
	}

	@Override
	public String getData() throws JSONException
	{
		JSONObject data = new JSONObject();
		data.put("id", userIdToInvite);
		// For invitee 9 the body is {"id":9}.
		return data.toString();
	}

	@Override
	public Void parseResponse( HttpResponse response ) throws IllegalStateException, IOException, JSONException, APIException 
	{
		parse( response );
		return null;
	}

}
