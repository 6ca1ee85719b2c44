// Stand-in for the chat's attachment service: stores uploaded media files and serves them back by URL.
package stubs.chat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST {base}/users/{userId}/attachment-upload with a multipart part "file" answers
 * {"url": "{base}/files/{name}"}; GET {base}/files/{name} returns the stored bytes. Point the app's
 * chat URL (system property drabenex.chat.url) at {base}.
 */
public final class AttachmentServer {

    private static final Pattern UPLOAD = Pattern.compile("/users/(\\d+)/attachment-upload");

    private final Path directory;
    private HttpServer server;
    private String base;
    private int next = 1;

    public AttachmentServer() throws IOException {
        directory = Files.createTempDirectory("chat-attachments");
    }

    /** Returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
        return base;
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher upload = UPLOAD.matcher(path);
            if ("POST".equals(exchange.getRequestMethod()) && upload.matches()) {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] file = filePart(contentType, exchange.getRequestBody().readAllBytes());
                if (file == null) {
                    reply(exchange, 400, "{\"error\":\"no file part\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                    return;
                }
                String name;
                synchronized (this) {
                    name = "f" + next++;
                }
                Files.write(directory.resolve(name), file);
                reply(exchange, 200, ("{\"url\":\"" + base + "/files/" + name + "\"}").getBytes(StandardCharsets.UTF_8), "application/json");
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                Path file = directory.resolve(path.substring("/files/".length())).normalize();
                if (!file.startsWith(directory) || !Files.isRegularFile(file)) {
                    reply(exchange, 404, new byte[0], "text/plain");
                    return;
                }
                reply(exchange, 200, Files.readAllBytes(file), "application/octet-stream");
            } else {
                reply(exchange, 404, new byte[0], "text/plain");
            }
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The bytes of the part named "file" of a multipart/form-data body, or null. */
    static byte[] filePart(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
            if (next < 0) {
                return null;
            }
            if (headers.contains("name=\"file\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
