// Stand-in for the game's server: the board skins a player can see, buy with coins and select.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.ServerState.User;

/**
 * Answers the skins paths of the app's ApalabradosClient. The classic skin (id "0") is the
 * app's own and always owned; the others cost coins (2011 when the player has too few). A player
 * of the free-trial group (GameStore.skinGroups) may use any skin for TRIAL_SECONDS from the first
 * one tried; skin_trial_timeout tells the seconds left of that trial.
 */
public class SkinsResource {

    public static final String DEFAULT_SKIN = "0";
    public static final String GROUP_TYPE = "BUY_ONLY_GROUP";
    public static final String FREE_TRIAL_GROUP = "FREE_TRIAL_GROUP";
    public static final int TRIAL_SECONDS = 300;

    /** id, code, price, tile colour, letter colours (played, last played, rack). */
    private static final String[][] SKINS = {
            {"1", "ocean", "50", "#ffb3e5fc", "#ff01579b", "#ff0277bd", "#ff01579b"},
            {"2", "forest", "80", "#ffc8e6c9", "#ff1b5e20", "#ff33691e", "#ff1b5e20"},
    };

    private final ServerState state;
    private final GameStore store;
    private final PlayRules rules;
    private final Map<Long, Set<String>> bought = new HashMap<Long, Set<String>>();
    private final Map<Long, String> selected = new HashMap<Long, String>();

    public SkinsResource(ServerState state) {
        this.state = state;
        this.store = GameStore.of(state);
        this.rules = new PlayRules(store);
    }

    public void register(List<Route> routes) {
        routes.add(new Route("GET", "/users/{userId}/available-skins", this::availableSkins));
        routes.add(new Route("GET", "/users/{userId}/default-skin-selected", this::selectDefault));
        routes.add(new Route("GET", "/users/{userId}/select-skin", this::selectSkin));
        routes.add(new Route("GET", "/users/{userId}/buy-skin", this::buySkin));
    }

    private Set<String> boughtBy(long userId) {
        Set<String> skins = bought.get(userId);
        if (skins == null) {
            skins = new HashSet<String>();
            bought.put(userId, skins);
        }
        return skins;
    }

    private static String[] skin(String id) throws ApiError {
        for (String[] skin : SKINS) {
            if (skin[0].equals(id)) {
                return skin;
            }
        }
        throw ApiError.notFound("No such skin: " + id);
    }

    private String groupOf(long userId) {
        String group = store.skinGroups.get(userId);
        return group != null ? group : GROUP_TYPE;
    }

    /** Seconds left of the player's free trial: all of it until a skin is tried, none outside the group. */
    private int trialSecondsLeft(long userId) {
        if (!FREE_TRIAL_GROUP.equals(groupOf(userId))) {
            return 0;
        }
        Long start = store.skinTrialStarts.get(userId);
        long elapsed = start == null ? 0 : (System.currentTimeMillis() - start) / 1000;
        return (int) Math.max(0, TRIAL_SECONDS - elapsed);
    }

    private static JsonObject result(boolean value) {
        JsonObject json = new JsonObject();
        json.addProperty("result", value);
        return json;
    }

    Response availableSkins(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            String current = selected.containsKey(user.id) ? selected.get(user.id) : DEFAULT_SKIN;
            JsonArray skins = new JsonArray();
            for (String[] skin : SKINS) {
                JsonObject json = new JsonObject();
                json.addProperty("skin_id", skin[0]);
                json.addProperty("skin_code", skin[1]);
                json.addProperty("price", Integer.parseInt(skin[2]));
                json.addProperty("hexa_tile_color", skin[3]);
                json.addProperty("alpha_tile", 255);
                json.addProperty("skin_trial_timeout", trialSecondsLeft(user.id));
                json.addProperty("bought", boughtBy(user.id).contains(skin[0]));
                json.addProperty("selected", skin[0].equals(current));
                JsonArray letters = new JsonArray();
                String[] types = {"PLAYED", "LAST_PLAYED", "RACK"};
                for (int i = 0; i < types.length; i++) {
                    JsonObject letter = new JsonObject();
                    letter.addProperty("type", types[i]);
                    letter.addProperty("hexa_color", skin[4 + i]);
                    letters.add(letter);
                }
                json.add("letters", letters);
                skins.add(json);
            }
            JsonObject json = new JsonObject();
            json.addProperty("group_type", groupOf(user.id));
            json.add("skins", skins);
            return Response.ok(json);
        }
    }

    Response selectDefault(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            selected.put(user.id, DEFAULT_SKIN);
            return Response.ok(result(true));
        }
    }

    /**
     * Selects a skin the player owns, or any while the player's free trial lasts (the first one
     * starts it); answers false for one not bought.
     */
    Response selectSkin(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            String id = request.query.get("skin_id");
            if (DEFAULT_SKIN.equals(id)) {
                selected.put(user.id, DEFAULT_SKIN);
                return Response.ok(result(true));
            }
            skin(id);
            if (!boughtBy(user.id).contains(id)) {
                if (trialSecondsLeft(user.id) == 0) {
                    return Response.ok(result(false));
                }
                if (!store.skinTrialStarts.containsKey(user.id)) {
                    store.skinTrialStarts.put(user.id, System.currentTimeMillis());
                }
            }
            selected.put(user.id, id);
            return Response.ok(result(true));
        }
    }

    /**
     * Buys a skin with coins and selects it.
     */
    Response buySkin(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            String id = request.query.get("skin_id");
            String[] skin = skin(id);
            if (!boughtBy(user.id).contains(id)) {
                rules.charge(user.id, Integer.parseInt(skin[2]));
                boughtBy(user.id).add(id);
            }
            selected.put(user.id, id);
            return Response.ok(result(true));
        }
    }
}
