/*
 * Builds a POST that sets a user's status message, sent as JSON under the message key.
 * parseResponse first runs the reply through the inherited parse, then reports success only for
 * status 200.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUserStatusRequest extends ApalabradosAPIRequest {

    private long userId;
    private String message;

    public SetUserStatusRequest(long userId, String message) {
        super(ApalabradosAPIRequest.METHOD_POST);
        this.userId = userId;
        this.message = message;
    }

    @Override
    public String getData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("message", message);
        return data.toString();
    }

    @Override
    public String getServicePath() {
        return "users/" + this.userId + "/status";
    }

    @Override
    public Boolean parseResponse(HttpResponse response) throws APIException,
            JSONException, IOException {
        parse(response);
        // The status is checked after parse, so if parse throws, no Boolean is returned.
        return response.getStatusLine().getStatusCode() == 200;
    }

}
