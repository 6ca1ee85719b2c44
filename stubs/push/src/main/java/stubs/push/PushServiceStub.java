// Stand-in for FCM's sending side (Google's push servers, which can't be had here; the Firebase client itself is served, see the README): an HTTP server on a loopback port that keeps each device token's undelivered messages.
package stubs.push;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A server sends with POST {url} {"to": token, "data": {...}}; the device's FirebaseMessagingService
 * poller fetches (and so removes) its messages with GET {url}/{token}, a JSON array of the data
 * objects. {@code String url = new PushServiceStub().start(0);} then set the system property
 * "fcm.standin.url" to it, which the app and the game-server stand-in both read.
 */
public class PushServiceStub {

    private static final String PATH = "/messages";

    private final Map<String, JsonArray> queues = new HashMap<String, JsonArray>();
    private HttpServer server;

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestURI().getPath().substring(PATH.length()).replaceFirst("^/", "");
        String answer = "";
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod()) && token.isEmpty()) {
            JsonObject message = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (queues) {
                queues.computeIfAbsent(message.get("to").getAsString(), k -> new JsonArray()).add(message.getAsJsonObject("data"));
            }
        } else if ("GET".equals(exchange.getRequestMethod()) && !token.isEmpty()) {
            synchronized (queues) {
                JsonArray pending = queues.remove(token);
                answer = (pending != null ? pending : new JsonArray()).toString();
            }
        } else {
            status = 404;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
