// Stand-in for the game's server: the dashboard's and the new-game screen's paths (games list, new game, delete, user and opponent profile, invites, nudges, ads info).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.server.GameStore.Game;
import stubs.server.ServerState.Session;
import stubs.server.ServerState.User;

/**
 * Answers the paths of the app's ApalabradosClient that list, create and delete games, computed
 * from the games (ServerState.games) and users the stand-in holds. A new game against a chosen
 * player waits for that player's approval; a random one takes an open seat of another player's
 * random game, else a random other user, else waits with its seat open. Error code 405 (the
 * player does not accept games) is the one ApalabradosException maps.
 */
public class GamesResource {

    static final int ERROR_REJECTING = 405;

    static final int APP_CONFIG_VERSION = 1;
    /** Seconds the friends panel's lists and the ads info stay fresh on the device. */
    static final int FRIENDS_TTL = 300;
    static final int ADS_TTL = 3600;
    /** Turn time the new-game screen shows for classic games (the stand-in lets them run on). */
    static final int CLASSIC_TURN_SECONDS = 7 * 24 * 3600;

    static final String[] LANGUAGES = {"ES", "EN", "EN_UK", "PT", "PT_BR", "FR", "DE", "IT", "CA", "SV"};

    private final ServerState state;
    private final GameStore store;
    private final PlayRules rules;

    public GamesResource(ServerState state) {
        this.state = state;
        this.store = GameStore.of(state);
        this.rules = new PlayRules(store);
    }

    public void register(List<Route> routes) {
        routes.add(new Route("GET", "/users/{userId}/games", this::listGames));
        routes.add(new Route("POST", "/users/{userId}/games", this::newGame));
        routes.add(new Route("DELETE", "/users/{userId}/games", this::deleteEndedGames));
        routes.add(new Route("GET", "/users/{userId}/games/{gameId}", this::getGame));
        routes.add(new Route("DELETE", "/users/{userId}/games/{gameId}", this::deleteGame));
        routes.add(new Route("POST", "/users/{userId}/games/{gameId}/nudge", this::nudge));
        routes.add(new Route("GET", "/users/{userId}", this::getUser));
        routes.add(new Route("GET", "/users/{userId}/users/{opponentId}", this::getOpponent));
        routes.add(new Route("POST", "/users/{userId}/invites", this::invite));
        routes.add(new Route("GET", "/ads", this::ads));
    }

    /** The user of the session cookie, which must be the user of the path; else 403. */
    static User authenticate(ServerState state, Request request) throws ApiError {
        Session session = state.sessionOfCookie(request.cookie);
        if (session == null || session.userId != request.longVar("userId")) {
            throw ApiError.forbidden();
        }
        return state.userById(session.userId);
    }

    static String formatDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A user as another user sees them: whether a favourite of, or blocked by, the viewer. */
    static JsonObject userJson(GameStore store, User user, long viewerId) {
        JsonObject json = LoginResource.toJson(user);
        json.addProperty("is_favorite", store.favoritesOf(viewerId).contains(user.id));
        json.addProperty("is_blacklisted", store.blockedBy(viewerId).contains(user.id));
        return json;
    }

    /** The game's status as the viewer sees it. */
    static String statusFor(Game game, int viewer) {
        if (game.isEnded()) {
            return "ENDED";
        }
        if (game.players[1] == 0) {
            return game.turnsPlayed == 0 ? "PENDING_FIRST_MOVE" : "RANDOM";
        }
        if (!game.accepted) {
            if (viewer == 1) {
                return "PENDING_MY_APPROVAL";
            }
            return game.turnsPlayed == 0 ? "PENDING_FIRST_MOVE" : "PENDING_FRIENDS_APPROVAL";
        }
        return game.lastTurn == null ? "PENDING_FIRST_MOVE" : "ACTIVE";
    }

    /** A game as one of its players sees it in the games list. */
    JsonObject gameJson(Game game, long viewerId) {
        rules.checkExpired(game);
        int me = Math.max(0, game.indexOf(viewerId));
        int other = 1 - me;
        JsonObject json = new JsonObject();
        json.addProperty("id", game.id);
        json.addProperty("language", game.language);
        json.addProperty("type", game.type);
        json.addProperty("game_status", statusFor(game, me));
        json.addProperty("my_turn", !game.isEnded() && game.turn == me);
        json.addProperty("my_score", game.scores[me]);
        json.addProperty("opponent_score", game.scores[other]);
        json.addProperty("my_rack_tiles", String.join(",", game.racks.get(me)));
        json.addProperty("board_tiles", String.join(",", game.board));
        json.addProperty("remaining_tiles", game.bag.size());
        json.addProperty("turns_played", game.turnsPlayed);
        json.addProperty("turns_passed", game.turnsPassed);
        json.addProperty("created", formatDate(game.created));
        json.addProperty("lang_distribution", TileSet.distribution(game.language));
        json.addProperty("nudge", !game.isEnded() && game.players[other] != 0 && game.turn == other
                && !game.nudged.contains(game.players[other]));
        if ("FAST".equals(game.type) && !game.isEnded()) {
            json.addProperty("remaining_time", PlayRules.remainingSeconds(game));
        }
        if (game.isEnded()) {
            json.addProperty("ended_reason", game.endedReason);
            json.addProperty("win", game.winner == viewerId);
        }
        User opponent = game.players[other] == 0 ? null : state.userById(game.players[other]);
        if (opponent != null) {
            json.add("opponent", userJson(store, opponent, viewerId));
        } else if (game.players[other] == 0) {
            // the app's mark of a random game whose opponent is not assigned yet
            JsonObject none = new JsonObject();
            none.addProperty("id", 0);
            json.add("opponent", none);
        }
        return json;
    }

    /** A game as the game screen reads it: the list's fields plus the play fields. */
    JsonObject fullGameJson(Game game, long viewerId) {
        JsonObject json = gameJson(game, viewerId);
        rules.addPlayFields(json, game, viewerId);
        return json;
    }

    private Game gameOf(Request request, User user) throws ApiError {
        Game game = store.games.get(request.longVar("gameId"));
        if (game == null || game.indexOf(user.id) < 0) {
            throw ApiError.notFound("No such game: " + request.var("gameId"));
        }
        return game;
    }

    private static JsonObject gameConfig(String id, int turnTime, int tolerance) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("turn_time", turnTime);
        json.addProperty("tolerance_time", tolerance);
        return json;
    }

    /**
     * The user's games (less the finished ones they removed), the server time, the game languages
     * and the app config (friends panel refresh times, turn times of classic and fast games).
     */
    Response listGames(Request request) throws ApiError {
        synchronized (state) {
            User user = authenticate(state, request);
            JsonArray list = new JsonArray();
            for (Game game : store.gamesOf(user.id)) {
                // a list entry carries the last turn too: the list shows how a finished game ended
                JsonObject entry = gameJson(game, user.id);
                rules.addPlayFields(entry, game, user.id);
                list.add(entry);
                game.nudged.remove(user.id);
            }
            JsonObject json = new JsonObject();
            json.add("list", list);
            json.addProperty("count", list.size());
            json.addProperty("time", formatDate(System.currentTimeMillis()));
            json.addProperty("coins", store.coins(user.id));
            json.addProperty("version_status", ProfileResource.versionStatus(state));
            JsonArray languages = new JsonArray();
            for (String language : LANGUAGES) {
                languages.add(language);
            }
            json.add("available_languages", languages);
            json.addProperty("unread_conversations", 0);
            JsonObject appConfig = new JsonObject();
            appConfig.addProperty("version", APP_CONFIG_VERSION);
            appConfig.addProperty("friends_panel_friends_ttl", FRIENDS_TTL);
            appConfig.addProperty("friends_panel_chats_ttl", FRIENDS_TTL);
            JsonArray gamesConfig = new JsonArray();
            gamesConfig.add(gameConfig("CLASSIC", CLASSIC_TURN_SECONDS, 0));
            gamesConfig.add(gameConfig("FAST", PlayRules.FAST_TURN_SECONDS, 0));
            appConfig.add("games_config", gamesConfig);
            json.add("app_config", appConfig);
            return Response.ok(json);
        }
    }

    Response getGame(Request request) throws ApiError {
        synchronized (state) {
            User user = authenticate(state, request);
            return Response.ok(fullGameJson(gameOf(request, user), user.id));
        }
    }

    /**
     * Creates a game in the requested language and mode against the chosen opponent (by id,
     * Facebook id or e-mail), or, with no opponent, a random one.
     */
    Response newGame(Request request) throws ApiError {
        JsonObject body = request.json();
        synchronized (state) {
            User user = authenticate(state, request);
            String language = Request.string(body, "language");
            String type = "FAST".equals(Request.string(body, "type")) ? "FAST" : "NORMAL";
            JsonObject chosen = Request.object(body, "opponent");
            boolean random = chosen == null || (Request.string(chosen, "id") == null
                    && Request.string(chosen, "facebook_id") == null && Request.string(chosen, "email") == null);
            Game game;
            if (random) {
                game = openRandomGame(user.id, language, type);
                if (game != null) {
                    game.players[1] = user.id;
                } else {
                    // a fast game needs both players at once: it waits for the next random fast request
                    User opponent = "FAST".equals(type) ? null : store.randomOpponent(user.id);
                    game = store.createGame(user.id, opponent == null ? 0 : opponent.id, language, type, true);
                }
            } else {
                User opponent = findUser(chosen);
                if (opponent == null || opponent.id == user.id) {
                    throw ApiError.notFound("No such opponent");
                }
                if (store.isBlockedBetween(user.id, opponent.id)) {
                    throw ApiError.badRequest(ERROR_REJECTING, "The player does not accept games");
                }
                game = store.createGame(user.id, opponent.id, language, type, false);
            }
            if (game.players[0] == user.id) {
                Pushes.newGame(state, game, user);
            }
            JsonObject json = fullGameJson(game, user.id);
            if (game.players[1] == 0 && "FAST".equals(type)) {
                json.addProperty("id", -1); // no game to open yet: the app shows "awaiting opponent"
            }
            return Response.ok(json);
        }
    }

    /** Another player's random game in this language and mode still waiting for an opponent. */
    private Game openRandomGame(long userId, String language, String type) {
        for (User other : state.users.values()) {
            if (other.id == userId || store.isBlockedBetween(userId, other.id)) {
                continue;
            }
            for (Game game : store.gamesOf(other.id)) {
                if (!game.isEnded() && game.players[0] == other.id && game.players[1] == 0
                        && game.language.equalsIgnoreCase(String.valueOf(language)) && game.type.equals(type)) {
                    return game;
                }
            }
        }
        return null;
    }

    private User findUser(JsonObject chosen) {
        String id = Request.string(chosen, "id");
        if (id != null) {
            try {
                return state.userById(Long.parseLong(id));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        String facebookId = Request.string(chosen, "facebook_id");
        if (facebookId != null) {
            for (User user : state.users.values()) {
                if (facebookId.equals(user.facebookId)) {
                    return user;
                }
            }
            return null;
        }
        return state.userByEmail(Request.string(chosen, "email"));
    }

    /** Removes a finished game from the user's list; games still being played can't be removed. */
    Response deleteGame(Request request) throws ApiError {
        synchronized (state) {
            User user = authenticate(state, request);
            Game game = gameOf(request, user);
            if (!game.isEnded()) {
                throw ApiError.badRequest(PlayRules.ERROR_UNKNOWN, "The game is not over");
            }
            game.deletedBy.add(user.id);
            return Response.empty();
        }
    }

    /** Removes every finished game from the user's list. */
    Response deleteEndedGames(Request request) throws ApiError {
        synchronized (state) {
            User user = authenticate(state, request);
            for (Game game : store.gamesOf(user.id)) {
                if (game.isEnded()) {
                    game.deletedBy.add(user.id);
                }
            }
            return Response.empty();
        }
    }

    /** Reminds the other player of a game that it is their turn. */
    Response nudge(Request request) throws ApiError {
        synchronized (state) {
            User user = authenticate(state, request);
            Game game = gameOf(request, user);
            long other = game.opponentOf(user.id);
            if (game.isEnded() || other == 0 || game.turn == game.indexOf(user.id) || game.nudged.contains(other)) {
                throw ApiError.badRequest(PlayRules.ERROR_UNKNOWN, "The opponent can't be nudged now");
            }
            game.nudged.add(other);
            Pushes.nudge(state, game, user);
            return Response.empty();
        }
    }

    Response getUser(Request request) throws ApiError {
        synchronized (state) {
            User user = authenticate(state, request);
            return Response.ok(userJson(store, user, user.id));
        }
    }

    /** Another player's profile, with the games each of the two has won against the other. */
    Response getOpponent(Request request) throws ApiError {
        synchronized (state) {
            User user = authenticate(state, request);
            User opponent = state.userById(request.longVar("opponentId"));
            if (opponent == null) {
                throw ApiError.notFound("No such user");
            }
            int myWins = 0;
            int opponentWins = 0;
            for (Game game : store.gamesOf(user.id)) {
                if (game.isEnded() && game.indexOf(opponent.id) >= 0) {
                    if (game.winner == opponent.id) {
                        opponentWins++;
                    } else if (game.winner == user.id) {
                        myWins++;
                    }
                }
            }
            JsonObject json = userJson(store, opponent, user.id);
            ProfileResource.addProfile(store, json, opponent);
            json.addProperty("my_wins", myWins);
            json.addProperty("opponent_wins", opponentWins);
            return Response.ok(json);
        }
    }

    /** Records an invitation to play sent to another user. */
    Response invite(Request request) throws ApiError {
        JsonObject body = request.json();
        synchronized (state) {
            User user = authenticate(state, request);
            User invited = findUser(body);
            if (invited == null) {
                throw ApiError.notFound("No such user");
            }
            store.invitesOf(user.id).add(invited.id);
            return Response.empty();
        }
    }

    /** The ads info: how long it stays fresh; the stand-in runs no tournaments. */
    Response ads(Request request) {
        JsonObject json = new JsonObject();
        json.addProperty("ttl", ADS_TTL);
        json.add("tournament_info", new JsonArray());
        // Which mediator and ad unit serve each ad unit type on the device.
        JsonObject mediation = new JsonObject();
        for (String type : new String[] {"banner", "interstitial", "interstitial_incentivized"}) {
            JsonObject config = new JsonObject();
            config.addProperty("mediator", "admob");
            config.addProperty("id", "stand-in-" + type);
            mediation.add(type, config);
        }
        json.add("mediation", mediation);
        return Response.ok(json);
    }
}
