// Stand-in for the game's server: a small HTTP server on a loopback port that keeps its state in memory.
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-in on this machine and routes each request to the resource that answers its
 * path. Usage: {@code String baseUrl = new GameServerStub().start(0);} (0 picks a free port), then
 * point the app at it with the system property "drabenex.api.url" (see URLManager).
 */
public class GameServerStub {

    private final ServerState state = new ServerState();
    private final List<Route> routes = new ArrayList<Route>();
    private HttpServer server;

    public GameServerStub() {
        new LoginResource(state).register(routes);
        new GamesResource(state).register(routes);
        new FriendsResource(state).register(routes);
        new PlayResource(state).register(routes);
        new SkinsResource(state).register(routes);
        new ShopResource(state).register(routes);
        new ProfileResource(state).register(routes);
        new AchievementsResource(state).register(routes);
    }

    public ServerState state() {
        return state;
    }

    /**
     * Starts listening on the loopback interface and returns the base URL, e.g.
     * "http://localhost:8080".
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new Router(routes));
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Runs the stand-in on its own: {@code java stubs.server.GameServerStub [port]}.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String url = new GameServerStub().start(port);
        System.out.println("Game server stand-in at " + url);
    }
}
