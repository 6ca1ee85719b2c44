// Stand-in for the game's server: the profile's paths (picture, abuse reports), a player's stats and friend count, and the version status the games list reports.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubs.server.GameStore.Game;
import stubs.server.ServerState.User;

/**
 * Answers the profile paths of the app's CommonClient. Pictures and reports are kept per server
 * state; stats are counted from the games the state holds.
 */
public class ProfileResource {

    /** The code the app reads as "this user was already reported". */
    static final int ERROR_ALREADY_REPORTED = 3301;

    /** What a server state keeps for profiles. */
    static class ProfileStore {
        /** The version status of the games list: "OK", or "FORCE_UPDATE" to make the app update. */
        String versionStatus = "OK";
        final Map<Long, Integer> pictureVersions = new HashMap<Long, Integer>();
        /** Reporter id -> the ids it reported, with the last report of each. */
        final Map<Long, Map<Long, JsonObject>> reports = new HashMap<Long, Map<Long, JsonObject>>();
        /** Each player's remote settings (FAVORITES_ONLY, FB_SHOW_NAME, FB_SHOW_PICTURE ...) as sent. */
        final Map<Long, JsonObject> settings = new HashMap<Long, JsonObject>();
    }

    private static final Map<ServerState, ProfileStore> STORES = new WeakHashMap<ServerState, ProfileStore>();

    static ProfileStore storeOf(ServerState state) {
        synchronized (STORES) {
            ProfileStore store = STORES.get(state);
            if (store == null) {
                store = new ProfileStore();
                STORES.put(state, store);
            }
            return store;
        }
    }

    /** The version status the games list reports. */
    public static String versionStatus(ServerState state) {
        return storeOf(state).versionStatus;
    }

    public static void setVersionStatus(ServerState state, String status) {
        storeOf(state).versionStatus = status;
    }

    /** The reports the user has sent: abuser id -> report. */
    public static Map<Long, JsonObject> reportsBy(ServerState state, long reporterId) {
        Map<Long, Map<Long, JsonObject>> reports = storeOf(state).reports;
        if (!reports.containsKey(reporterId)) {
            reports.put(reporterId, new HashMap<Long, JsonObject>());
        }
        return reports.get(reporterId);
    }

    private final ServerState state;

    public ProfileResource(ServerState state) {
        this.state = state;
    }

    public void register(List<Route> routes) {
        routes.add(new Route("POST", "/users/{userId}/picture", this::changePicture));
        routes.add(new Route("DELETE", "/users/{userId}/picture", this::deletePicture));
        routes.add(new Route("POST", "/users/{userId}/reports", this::report));
        routes.add(new Route("GET", "/users/{userId}/settings", this::settings));
        routes.add(new Route("POST", "/users/{userId}/settings", this::setSettings));
    }

    /** The player's remote settings: those it has set, the Facebook ones from its account. */
    Response settings(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            JsonObject json = new JsonObject();
            json.addProperty("FB_SHOW_NAME", user.fbShowName);
            json.addProperty("FB_SHOW_PICTURE", user.fbShowPicture);
            JsonObject set = storeOf(state).settings.get(user.id);
            if (set != null) {
                for (Map.Entry<String, JsonElement> entry : set.entrySet()) {
                    json.add(entry.getKey(), entry.getValue());
                }
            }
            return Response.ok(json);
        }
    }

    Response setSettings(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            JsonObject body = request.json();
            Map<Long, JsonObject> settings = storeOf(state).settings;
            if (!settings.containsKey(user.id)) {
                settings.put(user.id, new JsonObject());
            }
            for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                settings.get(user.id).add(entry.getKey(), entry.getValue());
            }
            user.fbShowName = !body.has("FB_SHOW_NAME") ? user.fbShowName : Boolean.parseBoolean(body.get("FB_SHOW_NAME").getAsString());
            user.fbShowPicture = !body.has("FB_SHOW_PICTURE") ? user.fbShowPicture : Boolean.parseBoolean(body.get("FB_SHOW_PICTURE").getAsString());
            return Response.ok(new JsonObject());
        }
    }

    /**
     * The player's friend count and stats, counted from the finished games the server keeps.
     */
    static void addProfile(GameStore store, JsonObject json, User user) {
        json.addProperty("friends_count", store.favoritesOf(user.id).size());
        int played = 0, won = 0, lost = 0, resigned = 0, bestPoints = 0;
        String bestLanguage = "";
        for (Game game : store.games.values()) {
            int me = game.indexOf(user.id);
            if (me < 0 || !game.isEnded()) {
                continue;
            }
            played++;
            if (game.winner == user.id) {
                won++;
            } else if (game.winner != 0) {
                lost++;
                if ("RESIGNED".equals(game.endedReason)) {
                    resigned++;
                }
            }
            if (game.scores[me] > bestPoints) {
                bestPoints = game.scores[me];
                bestLanguage = game.language;
            }
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("games_played", played);
        stats.addProperty("games_won", won);
        stats.addProperty("games_lost", lost);
        stats.addProperty("games_resign", resigned);
        stats.addProperty("best_game_points", bestPoints);
        stats.addProperty("best_game_language", bestLanguage);
        json.add("stats", stats);
    }

    /**
     * Takes the uploaded picture and answers its image id (the app adds the size and ".jpg"); each
     * upload gets a new id.
     */
    Response changePicture(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            if (request.body == null || request.body.isEmpty()) {
                throw ApiError.badRequest(400, "No picture");
            }
            Map<Long, Integer> versions = storeOf(state).pictureVersions;
            int version = versions.containsKey(user.id) ? versions.get(user.id) + 1 : 1;
            versions.put(user.id, version);
            user.photoUrl = "localhost/pictures/" + user.id + "_" + version;
            return Response.ok(new Text(user.photoUrl));
        }
    }

    Response deletePicture(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            user.photoUrl = null;
            return Response.empty();
        }
    }

    /**
     * Keeps a report about another user. A second report of the same user by the same reporter is
     * refused with ERROR_ALREADY_REPORTED.
     */
    Response report(Request request) throws ApiError {
        JsonObject body = request.json();
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            long abuserId;
            try {
                abuserId = body.get("abuser_id").getAsLong();
            } catch (RuntimeException e) {
                throw ApiError.badRequest(400, "No user to report");
            }
            if (state.userById(abuserId) == null) {
                throw ApiError.notFound("No such user: " + abuserId);
            }
            if (abuserId == user.id) {
                throw ApiError.badRequest(400, "You can't report yourself");
            }
            Map<Long, JsonObject> reports = reportsBy(state, user.id);
            if (reports.containsKey(abuserId)) {
                throw ApiError.badRequest(ERROR_ALREADY_REPORTED, "Already reported");
            }
            reports.put(abuserId, body);
            return Response.empty();
        }
    }

    /** A plain-text answer (the app reads it as a String). */
    static class Text extends JsonElement {
        private final String text;

        Text(String text) {
            this.text = text;
        }

        @Override
        public JsonElement deepCopy() {
            return this;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
