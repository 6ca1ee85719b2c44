// Stand-in for the game's server: the games it keeps (board, racks, tile bag, scores, turn), each player's coins, favourites, blocks and invites.
package stubs.server;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import stubs.server.ServerState.User;

/**
 * The game data of one ServerState (see {@link #of}). Callers synchronize on the ServerState.
 */
public class GameStore {

    /** The wildcard tile, in bags, racks and TileSet. */
    public static final String BLANK = "-";
    public static final int RACK_SIZE = 7;
    public static final int DEFAULT_COINS = 100;

    private static final Map<ServerState, GameStore> STORES = new WeakHashMap<ServerState, GameStore>();

    /**
     * The store of a server's state, made on first use.
     */
    public static GameStore of(ServerState state) {
        synchronized (STORES) {
            GameStore store = STORES.get(state);
            if (store == null) {
                store = new GameStore(state);
                STORES.put(state, store);
            }
            return store;
        }
    }

    /**
     * The last turn of a game, as the app shows it.
     */
    public static class LastTurn {
        public final String type;
        public final String playedTiles;
        public final String words;
        public final int points;
        public final long date = System.currentTimeMillis();

        public LastTurn(String type, String playedTiles, String words, int points) {
            this.type = type;
            this.playedTiles = playedTiles;
            this.words = words;
            this.points = points;
        }
    }

    /**
     * One game between two players; player 0 created it and moves first.
     */
    public static class Game {
        public final long id;
        public final String language;
        public final String type;
        public final long[] players = new long[2];
        public final long created = System.currentTimeMillis();
        /** The tiles still to be drawn; the last one is drawn first. */
        public final List<String> bag = new ArrayList<String>();
        /** Each player's rack. */
        public final List<List<String>> racks = new ArrayList<List<String>>();
        /** The tiles on the board, "letter|position", a wildcard as "-letter|position". */
        public final List<String> board = new ArrayList<String>();
        public final int[] scores = new int[2];
        public final int[] wonCoins = new int[2];
        public final int[] bonusCoins = new int[2];
        public final List<Set<String>> usedExtras = new ArrayList<Set<String>>();
        public final Set<Long> deletedBy = new HashSet<Long>();
        /** Players who were nudged and haven't seen it yet. */
        public final Set<Long> nudged = new HashSet<Long>();
        /** Index of the player to move. */
        public int turn;
        public int turnsPlayed;
        public int turnsPassed;
        public boolean accepted;
        public String endedReason;
        /** The winner's user id; 0 for none (yet, or a draw). */
        public long winner;
        public long turnStarted = System.currentTimeMillis();
        public LastTurn lastTurn;

        Game(long id, String language, String type) {
            this.id = id;
            this.language = language;
            this.type = type;
            for (int i = 0; i < 2; i++) {
                racks.add(new ArrayList<String>());
                usedExtras.add(new HashSet<String>());
            }
        }

        public int indexOf(long userId) {
            if (userId == 0) {
                return -1;
            }
            if (players[0] == userId) {
                return 0;
            }
            return players[1] == userId ? 1 : -1;
        }

        public long opponentOf(long userId) {
            return players[0] == userId ? players[1] : players[0];
        }

        public boolean isEnded() {
            return endedReason != null;
        }
    }

    private final ServerState state;
    public final Map<Long, Game> games = new LinkedHashMap<Long, Game>();
    private final Map<Long, Integer> coins = new HashMap<Long, Integer>();
    private final Map<Long, Set<Long>> favorites = new HashMap<Long, Set<Long>>();
    private final Map<Long, Set<Long>> blocked = new HashMap<Long, Set<Long>>();
    private final Map<Long, Set<Long>> invites = new HashMap<Long, Set<Long>>();
    /** Each player's board-skins test group (SkinsResource.GROUP_TYPE when not set). */
    public final Map<Long, String> skinGroups = new HashMap<Long, String>();
    /** When each player of the free-trial group first tried a skin (ms). */
    public final Map<Long, Long> skinTrialStarts = new HashMap<Long, Long>();
    /** The older screens' chat, oldest first: each message is {sender id, receiver id, text}. */
    public final List<Object[]> chatMessages = new ArrayList<Object[]>();
    /** The key of the store whose signed receipts post-purchase takes; none stands behind the stand-in, so null. */
    public PublicKey storeKey;
    /** Shuffles the bags; a test may seed it. */
    public Random random = new Random();
    private long nextGameId = 1;

    private GameStore(ServerState state) {
        this.state = state;
    }

    /**
     * Creates a game: a full shuffled bag of the language's tiles, seven dealt to each player. A
     * random game needs no acceptance; an invited friend accepts by playing.
     */
    public Game createGame(long creatorId, long opponentId, String language, String type, boolean random) {
        Game game = new Game(nextGameId++, language, type);
        game.players[0] = creatorId;
        game.players[1] = opponentId;
        game.accepted = random;
        for (Map.Entry<String, int[]> tile : TileSet.of(language).entrySet()) {
            for (int i = 0; i < tile.getValue()[0]; i++) {
                game.bag.add(tile.getKey());
            }
        }
        Collections.shuffle(game.bag, this.random);
        draw(game, 0, RACK_SIZE);
        draw(game, 1, RACK_SIZE);
        games.put(game.id, game);
        return game;
    }

    /**
     * Moves up to count tiles from the bag to the player's rack and answers them.
     */
    public static List<String> draw(Game game, int player, int count) {
        List<String> drawn = new ArrayList<String>();
        for (int i = 0; i < count && !game.bag.isEmpty(); i++) {
            String tile = game.bag.remove(game.bag.size() - 1);
            game.racks.get(player).add(tile);
            drawn.add(tile);
        }
        return drawn;
    }

    /**
     * The games a user plays in and hasn't deleted, newest first.
     */
    public List<Game> gamesOf(long userId) {
        List<Game> result = new ArrayList<Game>();
        for (Game game : games.values()) {
            if (game.indexOf(userId) >= 0 && !game.deletedBy.contains(userId)) {
                result.add(0, game);
            }
        }
        return result;
    }

    /**
     * Another user to play a random game against: one that neither blocks nor is blocked by the
     * user, with the fewest games running; null when there is none.
     */
    public User randomOpponent(long userId) {
        User best = null;
        int bestGames = Integer.MAX_VALUE;
        for (User user : state.users.values()) {
            if (user.id == userId || isBlockedBetween(userId, user.id)) {
                continue;
            }
            int running = 0;
            for (Game game : gamesOf(user.id)) {
                if (!game.isEnded()) {
                    running++;
                }
            }
            if (running < bestGames) {
                best = user;
                bestGames = running;
            }
        }
        return best;
    }

    public Set<Long> favoritesOf(long userId) {
        return setOf(favorites, userId);
    }

    public Set<Long> blockedBy(long userId) {
        return setOf(blocked, userId);
    }

    public Set<Long> invitesOf(long userId) {
        return setOf(invites, userId);
    }

    public boolean isBlockedBetween(long a, long b) {
        return blockedBy(a).contains(b) || blockedBy(b).contains(a);
    }

    private static Set<Long> setOf(Map<Long, Set<Long>> map, long userId) {
        Set<Long> set = map.get(userId);
        if (set == null) {
            set = new LinkedHashSet<Long>();
            map.put(userId, set);
        }
        return set;
    }

    // ---- coins ----

    public int coins(long userId) {
        Integer c = coins.get(userId);
        return c == null ? DEFAULT_COINS : c;
    }

    public void setCoins(long userId, int amount) {
        coins.put(userId, amount);
    }
}
