// Stand-in for the game's server: the friends tab's and find-a-player's paths (favourites, blocked users, player search), computed from the users and friend lists it holds.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import stubs.server.ServerState.User;

/**
 * Answers the paths of the app's CommonClient for friends, blocks and search.
 */
public class FriendsResource {

    /** Most players a search returns. */
    static final int MAX_RESULTS = 20;

    private final ServerState state;
    private final GameStore store;

    public FriendsResource(ServerState state) {
        this.state = state;
        this.store = GameStore.of(state);
    }

    public void register(List<Route> routes) {
        routes.add(new Route("GET", "/users/{userId}/favorites", this::favorites));
        routes.add(new Route("POST", "/users/{userId}/favorites", this::addFavorite));
        routes.add(new Route("DELETE", "/users/{userId}/favorites/{friendId}", this::removeFavorite));
        routes.add(new Route("POST", "/users/{userId}/blacklist", this::block));
        routes.add(new Route("DELETE", "/users/{userId}/blacklist/{enemyId}", this::unblock));
        routes.add(new Route("GET", "/users/{userId}/search", this::search));
        routes.add(new Route("GET", "/users/{userId}/blacklist", this::blocked));
        routes.add(new Route("GET", "/users/{userId}/users/{friendsOf}/favorites", this::favoritesOf));
        routes.add(new Route("GET", "/users/{userId}/messaging-panel", this::messagingPanel));
        routes.add(new Route("GET", "/users/{userId}/chat-headers", this::chatHeaders));
        routes.add(new Route("DELETE", "/users/{userId}/chat-headers/{opponentId}", this::deleteChatHeader));
        routes.add(new Route("GET", "/users/{userId}/chats/{opponentId}", this::chat));
    }

    private JsonObject listOf(Iterable<Long> ids, long viewerId) {
        JsonArray list = new JsonArray();
        for (Long id : ids) {
            User user = state.userById(id);
            if (user != null) {
                list.add(GamesResource.userJson(store, user, viewerId));
            }
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        return json;
    }

    private User target(JsonObject body) throws ApiError {
        String id = Request.string(body, "id");
        User user = null;
        try {
            user = id == null ? null : state.userById(Long.parseLong(id));
        } catch (NumberFormatException e) {
            user = null;
        }
        if (user == null) {
            throw ApiError.notFound("No such user: " + id);
        }
        return user;
    }

    Response favorites(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            return Response.ok(listOf(store.favoritesOf(user.id), user.id));
        }
    }

    /** Another user's favourites, as the signed-in user sees them. */
    Response favoritesOf(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            long friendsOf = request.longVar("friendsOf");
            if (state.userById(friendsOf) == null) {
                throw ApiError.notFound("No such user");
            }
            return Response.ok(listOf(store.favoritesOf(friendsOf), user.id));
        }
    }

    Response blocked(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            return Response.ok(listOf(store.blockedBy(user.id), user.id));
        }
    }

    Response addFavorite(Request request) throws ApiError {
        JsonObject body = request.json();
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            User friend = target(body);
            if (friend.id == user.id) {
                throw ApiError.badRequest(400, "You can't add yourself");
            }
            store.favoritesOf(user.id).add(friend.id);
            store.blockedBy(user.id).remove(friend.id);
            return Response.empty();
        }
    }

    Response removeFavorite(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            store.favoritesOf(user.id).remove(request.longVar("friendId"));
            return Response.empty();
        }
    }

    /** Blocks a user, who also stops being a favourite. */
    Response block(Request request) throws ApiError {
        JsonObject body = request.json();
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            User enemy = target(body);
            store.blockedBy(user.id).add(enemy.id);
            store.favoritesOf(user.id).remove(enemy.id);
            return Response.empty();
        }
    }

    Response unblock(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            store.blockedBy(user.id).remove(request.longVar("enemyId"));
            return Response.empty();
        }
    }

    /**
     * Other players whose username, e-mail or Facebook id contains the text (any case); given as
     * "text", or as "username"/"email".
     */
    Response search(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            String text = request.query.get("text");
            if (text == null) {
                text = request.query.get("username") != null ? request.query.get("username") : request.query.get("email");
            }
            JsonArray list = new JsonArray();
            String needle = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
            if (!needle.isEmpty()) {
                for (User other : state.users.values()) {
                    if (other.id == user.id || list.size() >= MAX_RESULTS) {
                        continue;
                    }
                    if (contains(other.username, needle) || contains(other.email, needle) || contains(other.facebookId, needle)) {
                        list.add(GamesResource.userJson(store, other, user.id));
                    }
                }
            }
            JsonObject json = new JsonObject();
            json.add("list", list);
            return Response.ok(json);
        }
    }

    /**
     * The friends panel of the older screens: the favourites in one page, and as suggested the
     * opponents of the player's games who are neither favourites nor blocked.
     */
    Response messagingPanel(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            java.util.Set<Long> suggested = new java.util.LinkedHashSet<Long>();
            for (GameStore.Game game : store.gamesOf(user.id)) {
                long opponent = game.opponentOf(user.id);
                if (!store.favoritesOf(user.id).contains(opponent) && !store.isBlockedBetween(user.id, opponent)) {
                    suggested.add(opponent);
                }
            }
            JsonArray friends = new JsonArray();
            friends.add(listOf(store.favoritesOf(user.id), user.id).get("list"));
            JsonArray suggestedPages = new JsonArray();
            suggestedPages.add(listOf(suggested, user.id).get("list"));
            JsonObject json = new JsonObject();
            json.add("friends", friends);
            json.add("suggested", suggestedPages);
            json.addProperty("has_more_friends", false);
            json.addProperty("has_more_suggested", false);
            return Response.ok(json);
        }
    }

    /** Conversations live on the chat's own server (stubs/chat), so this server lists none. */
    Response chatHeaders(Request request) throws ApiError {
        synchronized (state) {
            GamesResource.authenticate(state, request);
            JsonObject json = new JsonObject();
            json.add("chat_headers", new JsonArray());
            json.addProperty("has_more", false);
            return Response.ok(json);
        }
    }

    Response deleteChatHeader(Request request) throws ApiError {
        synchronized (state) {
            GamesResource.authenticate(state, request);
            return Response.empty();
        }
    }

    /** The older screens' chat with one player: the last "max" messages between the two, oldest first. */
    Response chat(Request request) throws ApiError {
        synchronized (state) {
            User user = GamesResource.authenticate(state, request);
            long opponent = request.longVar("opponentId");
            JsonArray list = new JsonArray();
            for (Object[] message : store.chatMessages) {
                if ((message[0].equals(user.id) && message[1].equals(opponent)) || (message[0].equals(opponent) && message[1].equals(user.id))) {
                    JsonObject json = new JsonObject();
                    json.addProperty("user_id", (Long) message[0]);
                    json.addProperty("message", (String) message[2]);
                    list.add(json);
                }
            }
            String max = request.query.get("max");
            while (max != null && list.size() > Integer.parseInt(max)) {
                list.remove(0);
            }
            JsonObject json = new JsonObject();
            json.add("list", list);
            return Response.ok(json);
        }
    }

    private static boolean contains(String value, String needle) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(needle);
    }
}
