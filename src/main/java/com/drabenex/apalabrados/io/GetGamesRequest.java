/*
 * Fetches all of a user's games and, as side effects, updates shared tournament info and the
 * server clock. Tournaments are refreshed from the reply or cleared when absent. Games are mapped
 * one by one from "list", and the reply's "time" field sets Communication's server date when it
 * parses.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.google.gson.Gson;
import com.drabenex.apalabrados.Communication;
import com.drabenex.apalabrados.TournamentsInfo;
import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.Game;

import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGamesRequest extends ApalabradosAPIRequest {

    /**
     * Bundle key reused by DeleteGameRequestHandler for the user id.
     */
    public static final String USERID = "user_id";

    private long userId;

    public GetGamesRequest(long userId) {
        super(ApalabradosAPIRequest.METHOD_GET);
        this.userId = userId;
    }

    @Override
    public String getData() throws JSONException {
        return null;
    }

    @Override
    public String getServicePath() {
        return "users/" + userId + "/games?all=true";
    }

    @Override
    public Game[] parseResponse(HttpResponse response)
            throws IllegalStateException, IOException, JSONException,
            APIException {
        Game[] games;

        JSONObject data = parseToJSON(response);

        // Clearing when the key is absent keeps stale tournaments from surviving a reply that has
        // none.
        if (data.has("tournaments")) {
            TournamentsInfo.refresh(data.getJSONArray("tournaments"));
        } else {
            TournamentsInfo.clear();
        }

        final JSONArray gameList = data.getJSONArray("list");
        final int count = gameList.length();
        games = new Game[count];
        for (int i = 0; i < count; i++) {
            try {
                // A game that fails to map is left as null instead of failing the whole list, so
                // the array length always equals the list length and callers must skip null
                // entries.
                games[i] = new Game(new Gson().fromJson(gameList.getJSONObject(i).toString(), GameDTO.class));
            } catch (Exception e) {
                games[i] = null;
            }
        }

        // The time must match "MM/dd/yyyy HH:mm:ss z". Any failure, including a missing key, is
        // swallowed, and the server date is left as it was.
        try {
            Date date = DateUtils.parseDate(data.getString("time"),
                    new String[]{"MM/dd/yyyy HH:mm:ss z"});
            Communication.setServerDate(date);
        } catch (Exception e) {
        }

        return games;
    }

}
