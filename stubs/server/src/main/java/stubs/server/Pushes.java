// Stand-in for the game's server: the pushes it sends, through the push stand-in (stubs/push), to every device a player registered.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubs.server.GameStore.Game;
import stubs.server.ServerState.User;

/**
 * Builds the payload the app's notification types read ("data.TYPE", "data.GID", "data.U" the
 * sender, "data.OPP" the sender's URL-encoded name) and posts it for each of the recipient's
 * notification ids to the push service named by the system property "fcm.standin.url" (no push
 * when it is unset).
 */
final class Pushes {

    private Pushes() {
    }

    /** The opponent's push after the sender posted a turn of the game. */
    static void turnPlayed(ServerState state, Game game, User sender) {
        long to = game.opponentOf(sender.id);
        if (to == 0 || game.lastTurn == null) {
            return;
        }
        String turn = game.lastTurn.type;
        String type;
        if (game.isEnded() && !"RESIGN".equals(turn) && !"REJECT".equals(turn)) {
            type = game.winner == to ? "YOU_WIN" : "YOU_LOST";
        } else if ("PLACE_TILE".equals(turn)) {
            type = "USER_PLAYED";
        } else {
            type = "USER_" + turn;
        }
        if ("FAST".equals(game.type) && !game.isEnded() && !"USER_REJECT".equals(type)) {
            type += "_FAST";
        }
        JsonObject data = payload(type, game, sender);
        data.addProperty("data.LTP", String.valueOf(game.lastTurn.points));
        send(state.userById(to), data);
    }

    /** The invited player's push of a new game. */
    static void newGame(ServerState state, Game game, User sender) {
        long to = game.opponentOf(sender.id);
        if (to != 0) {
            send(state.userById(to), payload("FAST".equals(game.type) ? "NEW_FAST_GAME" : "NEW_GAME", game, sender));
        }
    }

    static void nudge(ServerState state, Game game, User sender) {
        send(state.userById(game.opponentOf(sender.id)), payload("NUDGE", game, sender));
    }

    private static JsonObject payload(String type, Game game, User sender) {
        JsonObject data = new JsonObject();
        data.addProperty("data.TYPE", type);
        data.addProperty("data.GID", String.valueOf(game.id));
        data.addProperty("data.U", String.valueOf(sender.id));
        data.addProperty("data.OPP", URLEncoder.encode(String.valueOf(sender.username), StandardCharsets.UTF_8));
        return data;
    }

    private static void send(User to, JsonObject data) {
        String url = System.getProperty("fcm.standin.url");
        if (url == null || url.isEmpty() || to == null) {
            return;
        }
        for (String token : to.notificationIds.values()) {
            JsonObject message = new JsonObject();
            message.addProperty("to", token);
            message.add("data", data);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(message.toString().getBytes(StandardCharsets.UTF_8));
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                System.err.println("push to " + to.id + " failed: " + e);
            }
        }
    }
}
