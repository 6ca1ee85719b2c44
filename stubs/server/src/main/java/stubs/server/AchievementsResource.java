// Stand-in for the game's server: a player's achievements, each counted from the games the server keeps.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import stubs.server.GameStore.Game;
import stubs.server.ServerState.User;

/**
 * Answers GET /users/{userId}/achievements?status=OBTAINED|NOT_OBTAINED (all of them without a
 * status) for the signed-in user.
 */
public class AchievementsResource {

    /** One goal: a count of the player's finished games (or a score) to reach. */
    private static class Goal {
        final int id;
        final String title;
        final String description;
        final int rewards;
        final int target;

        Goal(int id, String title, String description, int rewards, int target) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.rewards = rewards;
            this.target = target;
        }
    }

    private static final Goal[] GOALS = {
            new Goal(1, "First game", "Finish a game", 10, 1),
            new Goal(2, "First win", "Win a game", 20, 1),
            new Goal(3, "Regular", "Finish 10 games", 50, 10),
            new Goal(4, "Champion", "Win 10 games", 100, 10),
            new Goal(5, "High score", "Score 300 points in a game", 50, 300),
    };

    private final ServerState state;

    public AchievementsResource(ServerState state) {
        this.state = state;
    }

    public void register(List<Route> routes) {
        routes.add(new Route("GET", "/users/{userId}/achievements", this::achievements));
    }

    Response achievements(Request request) throws ApiError {
        String status = request.query.get("status");
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            int played = 0, won = 0, best = 0;
            for (Game game : GameStore.of(state).games.values()) {
                int me = game.indexOf(user.id);
                if (me < 0 || !game.isEnded()) {
                    continue;
                }
                played++;
                if (game.winner == user.id) {
                    won++;
                }
                best = Math.max(best, game.scores[me]);
            }
            int[] progress = {played, won, played, won, best};
            JsonArray list = new JsonArray();
            for (int i = 0; i < GOALS.length; i++) {
                Goal goal = GOALS[i];
                String reached = progress[i] >= goal.target ? "OBTAINED" : "NOT_OBTAINED";
                if (status != null && !status.isEmpty() && !status.equals(reached)) {
                    continue;
                }
                JsonObject json = new JsonObject();
                json.addProperty("id", goal.id);
                json.addProperty("title", goal.title);
                json.addProperty("description", goal.description);
                json.addProperty("rewards", goal.rewards);
                json.addProperty("percent", Math.min(100, progress[i] * 100 / goal.target));
                json.addProperty("status", reached);
                list.add(json);
            }
            return Response.ok(list);
        }
    }
}
