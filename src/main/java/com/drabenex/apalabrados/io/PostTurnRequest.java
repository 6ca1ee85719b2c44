/*
 * Builds a POST that submits one turn of a game, made of a turn type and optional played tiles.
 * The body is JSON, and the path carries the user, the game, the pro flag and the default locale's
 * country. The reply comes back as the JSONObject from parseToJSON.
 */
package com.drabenex.apalabrados.io;

import android.text.TextUtils;

import com.drabenex.apalabrados.Version;
import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.Tile;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class PostTurnRequest extends ApalabradosAPIRequest
{
	
	public final static String TYPE_PLACE_TILE = "PLACE_TILE";
	public final static String TYPE_REJECT = "REJECT";
	public final static String TYPE_PASS = "PASS";
	public final static String TYPE_RESIGN = "RESIGN";
	public final static String TYPE_SWAP = "SWAP";
	
	private long userId;
	private long gameId;
	private String type;
	private Tile [] tiles;
	
	
	public PostTurnRequest( long userId, long gameId, String type , Tile [] aTiles)
	{
		super( ApalabradosAPIRequest.METHOD_POST );
		this.userId = userId;
		this.gameId = gameId;
		this.type = type;
		this.tiles = aTiles;
	}
	
	@Override
	public String getData() throws JSONException 
	{
		JSONObject data = new JSONObject();
		data.put("type", type);
		// Tiles are left out when the array is null or empty, so a turn with no tiles sends only
		// its type.
		if( tiles != null && tiles.length > 0 )		
		{
			// TextUtils.join uses each Tile's toString and separates the results with commas, so
			// the tiles are sent as one string, not as a JSON array.
			data.put( "played_tiles", TextUtils.join( ",", tiles ));
		}
		return data.toString();
	}

	@Override
	public String getServicePath() 
	{
		return "users/" + userId + "/games/" + gameId + "/turns?ispro=" + Version.isPro() + "&country=" + Locale.getDefault().getCountry();
	}

	@Override
	public JSONObject parseResponse(HttpResponse response) throws IllegalStateException,
			IOException, JSONException, APIException 
	{
		JSONObject data = parseToJSON( response );
		return data;
	}
	
	
}
