/*
 * Adds an opponent to the user's favorites by POSTing {"id": opponentId} to the user's favorites
 * path and reporting success as a Boolean taken only from the HTTP status.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendshipRequest extends ApalabradosAPIRequest {

    private long userId;
    private long opponentId;

    public AddFriendshipRequest(long userId, long opponentId) {
        super(ApalabradosAPIRequest.METHOD_POST);
        this.userId = userId;
        this.opponentId = opponentId;
    }

    @Override
    public String getData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("id", opponentId);
        return data.toString();
    }

    @Override
    public String getServicePath() {
        // For example, userId 42 gives "users/42/favorites".
        return "users/" + userId + "/favorites";
    }

    @Override
    public Boolean parseResponse(HttpResponse response) throws APIException,
            JSONException, IOException {
        // The body is never read. Any status but 200, including other 2xx codes, returns false
        // instead of throwing.
        return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
    }

}
