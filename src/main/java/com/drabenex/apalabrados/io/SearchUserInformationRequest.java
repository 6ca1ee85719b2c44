/*
 * Looks up one user by email with a GET and, when there is exactly one match, builds a Session
 * from the first list entry. The email is URL-encoded into the query, and the Session gets the
 * email from this request, not from the reply.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.Session;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserInformationRequest extends ApalabradosAPIRequest
{

	private String email;
	
	public SearchUserInformationRequest( String email )
	{
		super( ApalabradosAPIRequest.METHOD_GET );
		this.email = email;
	}
	
	@Override
	public String getServicePath()
	{
		return String.format( "search?email=%1$s", URLEncoder.encode( email ) );
	}

	@Override
	public String getData() throws JSONException {
		return null;
	}

	@Override
	public Session parseResponse( HttpResponse response ) throws IllegalStateException, IOException, JSONException, APIException 
	{
		Session toReturn = null;
		JSONObject data = parseToJSON( response );
		
		int total = data.getInt( "total" );
		
		// Any total other than 1, whether zero or several, returns null.
		if ( total == 1 ) {
			
			JSONObject user = data.getJSONArray( "list" ).getJSONObject( 0 );
			
			toReturn = new Session();
			toReturn.setUserId( user.getLong( "id" ) );
			
			// A missing facebook_id becomes an empty string, while a missing id or username still
			// throws JSONException.
			try {
				toReturn.setFacebookId( user.getString( "facebook_id" ) );
			} catch ( Exception e ) {
				toReturn.setFacebookId( "" );
			}
			
			toReturn.setEmail( this.email );
			toReturn.setUsername( user.getString( "username" ) );
		}
		
		return toReturn;
		
	}

}
