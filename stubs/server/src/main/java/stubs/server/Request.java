// Stand-in for the game's server: one HTTP request as the handlers see it.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Method, path variables, query parameters, the session cookie and the JSON body of a request.
 */
public class Request {

    public final String method;
    public final String path;
    public final Map<String, String> pathVariables;
    public final Map<String, String> query;
    public final String cookie;
    public final String body;

    Request(String method, String path, Map<String, String> pathVariables, Map<String, String> query, String cookie, String body) {
        this.method = method;
        this.path = path;
        this.pathVariables = pathVariables;
        this.query = query;
        this.cookie = cookie;
        this.body = body;
    }

    public String var(String name) {
        return pathVariables.get(name);
    }

    public long longVar(String name) throws ApiError {
        try {
            return Long.parseLong(var(name));
        } catch (NumberFormatException e) {
            throw ApiError.notFound("No such id: " + var(name));
        }
    }

    /**
     * The body as a JSON object; an empty object when there is none.
     */
    public JsonObject json() throws ApiError {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw ApiError.badRequest(400, "Malformed JSON");
        }
    }

    public static String string(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static boolean bool(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    public static JsonObject object(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
