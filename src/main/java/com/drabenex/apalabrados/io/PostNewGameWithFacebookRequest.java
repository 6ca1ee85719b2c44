/*
 * Builds a POST that starts a new game for a user, either against an opponent named by a
 * facebook_id or with no opponent. getData writes the language plus an optional opponent object.
 * parseResponse turns a non-empty reply into a Game by parsing it as JSON, serialising it again
 * and handing it to Gson as a GameDTO.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.google.gson.Gson;
import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.Game;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class PostNewGameWithFacebookRequest extends ApalabradosAPIRequest
{

    private long userId;
    private long opponentFacebookId;
    private String language;

    public PostNewGameWithFacebookRequest( long userId, long opponentFacebookId, String language )
    {
        super( ApalabradosAPIRequest.METHOD_POST );
        this.userId = userId;
        this.opponentFacebookId = opponentFacebookId;
        this.language = language;
    }

    @Override
    public String getData() throws JSONException
    {

        JSONObject data = new JSONObject();

        data.put( "language", language );
        // Only -1 means no opponent; any other value, zero included, is sent as facebook_id.
        if ( opponentFacebookId != -1 )
        {
            JSONObject opponent = new JSONObject();
            opponent.put( "facebook_id", opponentFacebookId );
            data.put( "opponent", opponent );
        }

        return data.toString();
    }

    @Override
    public String getServicePath()
    {
        return "users/" + userId + "/games";
    }

    @Override
    public Game parseResponse(HttpResponse response) throws IllegalStateException, IOException, JSONException, APIException
    {

        String content = parseToString(response);

        Game game = null;

        // An empty reply returns null.
        if (content.length() > 0) {
            game = new Game(new Gson().fromJson(new JSONObject(content).toString(), GameDTO.class));
        }

        return game;
    }

}
