/*
 * Builds a POST that adds a chat message to one game for one user. The path carries both ids, the
 * body holds only the message text as JSON, and the HttpResponse overload runs the reply through
 * parse and returns null.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class PostChatMessageRequest extends ApalabradosAPIRequest
{

    private long userId;
    private long gameId;
    private String message;

    public PostChatMessageRequest(long userID, long gameID, String message)
    {
        super(ApalabradosAPIRequest.METHOD_POST);
        this.userId = userID;
        this.gameId = gameID;
        this.message = message;
    }

    @Override
    public String getData() throws JSONException
    {
        JSONObject data = new JSONObject();
        data.put("message", message);
        return data.toString();
    }

    @Override
    public String getServicePath()
    {
        // For user 3 and game 12 the path is users/3/games/12/chat.
        return "users/" + userId + "/games/" + gameId + "/chat";
    }

    /**
     * This overload takes a String and is not the override; it returns its argument unchanged.
     */
    public String parseResponse(final String response) throws Exception
    {
        return response;
    }

    @Override
    public Object parseResponse( HttpResponse response ) throws IllegalStateException, JSONException, IOException, APIException
    {
        parse( response );
        return null;
    }
}
