// Stand-in for the game's server: the game screen's paths (post a turn, buy an extra, check words, the pre-cache word list).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.server.GameStore.Game;
import stubs.server.ServerState.User;

/**
 * Answers the game screen's calls of the app's ApalabradosClient from the games the stand-in holds
 * (see PlayRules).
 */
public class PlayResource {

    private final ServerState state;
    private final GameStore store;
    private final PlayRules rules;

    public PlayResource(ServerState state) {
        this.state = state;
        this.store = GameStore.of(state);
        this.rules = new PlayRules(store);
    }

    public void register(List<Route> routes) {
        routes.add(new Route("POST", "/users/{userId}/games/{gameId}/turns", this::postTurn));
        routes.add(new Route("POST", "/users/{userId}/games/{gameId}/extras", this::postExtra));
        routes.add(new Route("GET", "/dictionaries/{lang}", this::checkWords));
        routes.add(new Route("GET", "/words/{lang}", this::preCacheWords));
    }

    private Game gameOf(Request request, User user) throws ApiError {
        Game game = store.games.get(request.longVar("gameId"));
        if (game == null || game.indexOf(user.id) < 0) {
            throw ApiError.notFound("No such game: " + request.var("gameId"));
        }
        return game;
    }

    Response postTurn(Request request) throws ApiError {
        JsonObject body = request.json();
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            Game game = gameOf(request, user);
            JsonObject status = rules.playTurn(game, user.id, body);
            Pushes.turnPlayed(state, game, user);
            return Response.ok(status);
        }
    }

    Response postExtra(Request request) throws ApiError {
        JsonObject body = request.json();
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            List<String> words = new ArrayList<String>();
            if (body.has("words") && body.get("words").isJsonArray()) {
                for (JsonElement word : body.getAsJsonArray("words")) {
                    words.add(word.getAsString());
                }
            }
            return Response.ok(rules.extra(gameOf(request, user), user.id, Request.string(body, "extra"), words));
        }
    }

    /**
     * Sorts the comma-separated words into those the dictionary holds and the rest.
     */
    Response checkWords(Request request) {
        String language = request.var("lang");
        JsonArray ok = new JsonArray();
        JsonArray wrong = new JsonArray();
        String words = request.query.get("words");
        if (words != null) {
            for (String word : words.split(",")) {
                if (word.trim().isEmpty()) {
                    continue;
                }
                (WordList.isValid(language, word) ? ok : wrong).add(word.trim());
            }
        }
        JsonObject json = new JsonObject();
        json.add("ok", ok);
        json.add("wrong", wrong);
        return Response.ok(json);
    }

    /**
     * Every valid word of up to WordList.PRE_CACHE_LETTERS letters, comma-separated.
     */
    Response preCacheWords(Request request) {
        JsonObject json = new JsonObject();
        json.addProperty("dictionary_version", WordList.VERSION);
        json.addProperty("words", String.join(",", WordList.shortWords(request.var("lang"), WordList.PRE_CACHE_LETTERS)));
        json.addProperty("letters_size", WordList.PRE_CACHE_LETTERS);
        return Response.ok(json);
    }
}
