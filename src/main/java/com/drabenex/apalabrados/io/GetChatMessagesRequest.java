/*
 * Reads or resets a game's chat with one GET path whose query string depends on the reset flag. In
 * read mode the "list" array becomes Message objects in server order. In reset mode the body is
 * ignored and null comes back.
 */
package com.drabenex.apalabrados.io;

import com.drabenex.apalabrados.fetcher.APIException;
import com.drabenex.apalabrados.fetcher.ApalabradosAPIRequest;
import com.drabenex.apalabrados.model.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChatMessagesRequest extends ApalabradosAPIRequest {

    private long userId;
    private long gameId;
    private boolean reset;

    /**
     * Two-argument form reads the whole chat, with reset off.
     */
    public GetChatMessagesRequest(long uid, long gid) {
        this(uid, gid, false);
    }

    public GetChatMessagesRequest(long uid, long gid, boolean reset) {
        super(ApalabradosAPIRequest.METHOD_GET);
        this.userId = uid;
        this.gameId = gid;
        this.reset = reset;
    }

    @Override
    public String getData() throws JSONException {
        return null;
    }

    /**
     * For example, uid 7 and gid 99 give "users/7/games/99/chat?all=true", or "...chat?reset=true"
     * with reset set.
     */
    @Override
    public String getServicePath() {
        return "users/" + userId + "/games/" + gameId + "/chat"
                + (reset ? "?reset=true" : "?all=true");
    }

    @Override
    public Message[] parseResponse(HttpResponse response) throws JSONException,
            IllegalStateException, IOException, APIException {


        Message[] chat = null;

        // Reset mode never reads the body, so chat stays null; Fetcher.resetMessageAlerts discards
        // it.
        if (!reset) {
            // A reply without a "list" array makes getJSONArray throw JSONException.
            JSONArray messagesList = parseToJSON(response)
                    .getJSONArray("list");

            int length = messagesList.length();

            chat = new Message[length];

            for (int i = 0; i < length; i++) {
                JSONObject jMessage = messagesList.getJSONObject(i);
                // Each element needs "message", "date" and "user_id"; user_id is read as an int,
                // and a missing key throws.
                chat[i] = new Message(jMessage.getString("message"),
                        jMessage.getString("date"),
                        jMessage.getInt("user_id"));
            }
        }

        return chat;

    }

}
