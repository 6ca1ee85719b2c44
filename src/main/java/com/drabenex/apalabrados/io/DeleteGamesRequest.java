/*
 * Deletes games by sending DELETE to the user's games collection without a game id. Fetcher
 * exposes this as deleteOldGames; the response is passed to parse and the method returns null.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class DeleteGamesRequest extends ApalabradosAPIRequest {

    private long userId;

    public DeleteGamesRequest(long userId) {
        super(ApalabradosAPIRequest.METHOD_DELETE);
        this.userId = userId;
    }

    @Override
    public String getServicePath() {
        // For example, userId 7 gives "users/7/games".
        return "users/" + userId + "/games";
    }

    @Override
    public String getData() throws JSONException {
        return null;
    }

    @Override
    public Object parseResponse(HttpResponse response)
            throws IllegalStateException, IOException, JSONException,
            APIException {
        parse(response);
        return null;
    }

}
