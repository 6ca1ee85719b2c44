/*
 * Deletes one game by sending DELETE to the user's path for that game, with no body. The response
 * goes through the inherited parse and nothing is returned.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

public class DeleteGameRequest extends ApalabradosAPIRequest {

    private long gid;
    private long uid;

    /**
     * Argument order is user first, then game, matching Fetcher.deleteGame.
     */
    public DeleteGameRequest(long uid, long gid) {
        super(ApalabradosAPIRequest.METHOD_DELETE);
        this.gid = gid;
        this.uid = uid;
    }

    @Override
    public String getServicePath() {
        // For example, uid 7 and gid 99 give "users/7/games/99".
        return "users/" + uid + "/games/" + gid;
    }

    @Override
    public String getData() throws JSONException {
        return null;
    }

    @Override
    public Void parseResponse(HttpResponse response)
            throws IllegalStateException, IOException, JSONException,
            APIException {
        // The result of parse is discarded, so callers see only null or a thrown exception.
        parse(response);
        return null;
    }

}
