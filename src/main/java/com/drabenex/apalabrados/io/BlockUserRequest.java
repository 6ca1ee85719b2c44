/*
 * Blacklists an opponent by POSTing {"id": opponentId} to the user's blacklist path; success is a
 * Boolean based only on whether the status code is 200.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockUserRequest extends ApalabradosAPIRequest {

    private long userId;
    private long opponentId;

    public BlockUserRequest(long userId, long opponentId) {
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
        // For example, userId 42 gives "users/42/blacklist".
        return "users/" + userId + "/blacklist";
    }

    @Override
    public Boolean parseResponse(HttpResponse response) throws APIException,
            JSONException, IOException {
        // Any status other than 200 gives false; the response body is ignored.
        return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
    }

}
