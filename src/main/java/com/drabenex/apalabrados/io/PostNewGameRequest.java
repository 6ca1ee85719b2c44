/*
 * Builds a POST that starts a new game for a user, against a chosen opponent or, with the short
 * constructor, without one. getData writes the language and an optional opponent object, and the
 * path adds the pro flag from Version and the default locale's country. parseResponse maps a
 * non-empty reply through Gson into a GameDTO wrapped in a Game.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.google.gson.Gson;
import com.drabenex.apalabrados.Version;
import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.Game;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class PostNewGameRequest extends ApalabradosAPIRequest
{

    private long userId;
    private long opponentId;
    private String opponentEmail;
    private String language;

    public PostNewGameRequest( long userinfo, long opponentinfo, String opponentEmail, String language )
    {
        super( ApalabradosAPIRequest.METHOD_POST );
        this.userId = userinfo;
        this.opponentId = opponentinfo;
        this.opponentEmail = opponentEmail;
        this.language = language;
    }

    public PostNewGameRequest( long userinfo, String language )
    {
        // Passes -1 as the opponent id and null as the email, so getData leaves out the opponent
        // object.
        this( userinfo, -1, null, language );
    }

    @Override
    public String getData() throws JSONException
    {

        JSONObject data = new JSONObject();

        data.put( "language", language );

        // The opponent is sent when either field is set: with only an email, id goes out as -1,
        // and with only an id, email is null.
        if ( opponentId > 0 || opponentEmail != null )
        {
            JSONObject opponent = new JSONObject();
            opponent.put( "id", opponentId );
            opponent.put( "email", opponentEmail );
            data.put( "opponent", opponent );
        }

        return data.toString();

    }

    @Override
    public String getServicePath()
    {
        return "users/" + userId + "/games?ispro=" + Version.isPro() + "&country=" + Locale.getDefault().getCountry();
    }

    @Override
    public Game parseResponse( HttpResponse response ) throws IllegalStateException, IOException, JSONException, APIException
    {

        String content = parseToString( response );

        Game game = null;

        // An empty reply yields null instead of a Game.
        if ( content.length() > 0 )
        {
            game = new Game( new Gson().fromJson( new JSONObject( content ).toString(), GameDTO.class ) );
        }

        return game;
    }

}
