/*
 * Fetches another user's profile as seen by the current user with a GET, building a Player from
 * the JSON reply.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.Player;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class GetOpponentRequest extends ApalabradosAPIRequest {

    private long userId;
    private long opponentId;

    public GetOpponentRequest(long uid, long opponentId) {
        super(ApalabradosAPIRequest.METHOD_GET);
        this.userId = uid;
        this.opponentId = opponentId;
    }

    @Override
    public String getData() throws JSONException {
        return null;
    }

    @Override
    public String getServicePath() {
        // For example, uid 7 and opponentId 12 give "users/7/users/12".
        return "users/" + userId + "/users/" + opponentId;
    }

    @Override
    public Player parseResponse(HttpResponse response) throws APIException,
            JSONException, IOException {
        // Player builds itself from the whole parsed JSON object; a parse failure propagates.
        return new Player(parseToJSON(response));
    }

}
