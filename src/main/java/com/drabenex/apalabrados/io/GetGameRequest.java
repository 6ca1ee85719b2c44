/*
 * Fetches one game with a GET to the user's path for that game and turns the JSON reply into a
 * Game via Gson and GameDTO.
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

public class GetGameRequest extends ApalabradosAPIRequest {

    private long userId;
    private long gameId;

    /**
     * The second argument, named params, is stored as the game id.
     */
    public GetGameRequest(long userId, long params) {
        super(ApalabradosAPIRequest.METHOD_GET);
        this.userId = userId;
        this.gameId = params;
    }

    @Override
    public String getData() throws JSONException {
        return null;
    }

    @Override
    public String getServicePath() {
        return "users/" + userId +"/games/" + gameId ;
    }

    @Override
    public Game parseResponse(HttpResponse response)
            throws IllegalStateException, IOException, JSONException,
            APIException {

        // JSON is parsed, turned back into text for Gson, mapped to GameDTO, then wrapped in a
        // Game; a parse failure propagates.
        return new Game(new Gson().fromJson(parseToJSON(response).toString(), GameDTO.class));
    }

}
