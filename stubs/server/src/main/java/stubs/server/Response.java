// Stand-in for the game's server: the answer to a request (status, JSON body, headers).
package stubs.server;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

public class Response {

    final int status;
    final JsonElement body;
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public Response(int status, JsonElement body) {
        this.status = status;
        this.body = body;
    }

    public static Response ok(JsonElement body) {
        return new Response(200, body);
    }

    public static Response empty() {
        return new Response(200, null);
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
