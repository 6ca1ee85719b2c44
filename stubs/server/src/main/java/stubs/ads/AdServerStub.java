// Stand-in for the ad servers (ad manager configuration, tags and the mediation waterfall): a small HTTP server on a loopback port.
package stubs.ads;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers GET /ads/configuration with the ad spaces and capping rules added, GET /tags with the tags added, and
 * POST /waterfall with the instances added for the request's placement_id, in their order.
 * Usage: {@code String url = new AdServerStub().start(0);} then point the plug-in at it (the ad
 * manager host supplier, and the system properties "xmediator.host" and "xads.tags.host").
 */
public class AdServerStub {

    private final List<Map<String, Object>> spaces = new ArrayList<>();
    private final List<Map<String, Object>> capping = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> waterfalls = new LinkedHashMap<>();
    private final Map<String, List<String>> tags = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public AdServerStub addSpace(String name, String server, String id, String type) {
        Map<String, Object> space = new LinkedHashMap<>();
        space.put("name", name);
        space.put("server", server);
        space.put("id", id);
        space.put("type", type);
        spaces.add(space);
        return this;
    }

    public AdServerStub addCapping(String space, int maxImpressions, long periodSeconds) {
        capping.add(Map.of("space", space, "max_impressions", maxImpressions, "period_seconds", periodSeconds));
        return this;
    }

    public AdServerStub addInstance(String placementId, String name, String classname, double ecpm, Map<String, String> params) {
        Map<String, Object> instance = new LinkedHashMap<>();
        instance.put("id", placementId + "-" + name);
        instance.put("name", name);
        instance.put("classname", classname);
        instance.put("ecpm", ecpm);
        instance.put("params", params);
        waterfalls.computeIfAbsent(placementId, k -> new ArrayList<>()).add(instance);
        return this;
    }

    public AdServerStub addTag(String category, String tag) {
        tags.computeIfAbsent(category, k -> new ArrayList<>()).add(tag);
        return this;
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ads/configuration", exchange -> answer(exchange, Map.of("ad_spaces", spaces, "capping", capping)));
        server.createContext("/tags", exchange -> answer(exchange, tags));
        server.createContext("/waterfall", this::waterfall);
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void waterfall(HttpExchange exchange) throws IOException {
        Map<?, ?> request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        String placementId = String.valueOf(request.get("placement_id"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("lifecycle_id", String.valueOf(request.get("session_id")));
        body.put("waterfall_id", placementId);
        body.put("instances", waterfalls.getOrDefault(placementId, List.of()));
        body.put("extras", Map.of());
        answer(exchange, body);
    }

    private void answer(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
