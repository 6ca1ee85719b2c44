// Stand-in for the game's server: the rules it applies to a posted turn (placing tiles and scoring them, passing, swapping, resigning, rejecting) and the extras it sells.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import stubs.server.GameStore.Game;
import stubs.server.GameStore.LastTurn;

/**
 * Turn and extra logic on the games of a GameStore. Error codes are the ones the app's
 * ApiErrorCodes name (2011 not enough coins, 281 word not found); other refusals use 7 (unknown).
 */
public class PlayRules {

    public static final int BOARD_SIZE = 15;
    public static final int SQUARES = BOARD_SIZE * BOARD_SIZE;
    public static final int CENTER = 112;
    /** Added when a player lays all seven tiles in one turn. */
    public static final int FULL_RACK_BONUS = 40;
    /** Consecutive passes that end a game in which someone has scored. */
    public static final int PASSES_TO_END = 3;
    public static final int WON_COINS = 10;
    public static final int BONUS_COINS = 5;
    public static final int SCORE_FOR_BONUS = 250;
    /** Seconds a player of a fast game has for a turn. */
    public static final int FAST_TURN_SECONDS = 90;

    public static final int ERROR_UNKNOWN = 7;
    public static final int ERROR_EXTRA_WORD_NOT_FOUND = 281;
    public static final int ERROR_EXTRA_NOT_ENOUGH_COINS = 2011;

    /** Extra name -> cost in coins. */
    public static final Map<String, Integer> EXTRA_COSTS = new LinkedHashMap<String, Integer>();

    static {
        EXTRA_COSTS.put("VALIDATOR", 20);
        EXTRA_COSTS.put("WORD_DEFINITION", 10);
        EXTRA_COSTS.put("STOCK_PILE", 15);
    }

    /**
     * The square types, folded onto one octant around the centre: '*' centre, '2'/'3'
     * double/triple letter, 'D'/'T' double/triple word, '-' plain.
     */
    private static final char[] OCTANT = {
            '*', 'E', 'E', 'E', 'E', 'E', 'E', 'E',
            '-', '-', 'E', 'E', 'E', 'E', 'E', 'E',
            '-', '-', '3', 'E', 'E', 'E', 'E', 'E',
            '-', '2', '-', '-', 'E', 'E', 'E', 'E',
            'D', '-', '-', '-', '3', 'E', 'E', 'E',
            '-', '3', '-', '-', '-', '2', 'E', 'E',
            '-', '-', 'D', '-', '-', '-', '3', 'E',
            '-', '-', '-', '3', '-', 'T', '-', '-'
    };

    public static char squareType(int position) {
        if (position < 0 || position >= SQUARES) {
            return 'E';
        }
        int xx = Math.abs(position % BOARD_SIZE - 7);
        int yy = Math.abs(position / BOARD_SIZE - 7);
        if (xx > yy) {
            int z = xx;
            xx = yy;
            yy = z;
        }
        return OCTANT[xx + yy * 8];
    }

    /**
     * A tile on the board.
     */
    public static class Placed {
        public final String letter;
        public final boolean wildcard;

        public Placed(String letter, boolean wildcard) {
            this.letter = letter;
            this.wildcard = wildcard;
        }
    }

    /**
     * The words that a play makes and its points.
     */
    public static class Play {
        public final List<String> words = new ArrayList<String>();
        public int points;
    }

    private final GameStore store;

    public PlayRules(GameStore store) {
        this.store = store;
    }

    // ---- turns ----

    /**
     * Applies a posted turn of the user (PLACE_TILE, PASS, SWAP, RESIGN or REJECT) and answers the
     * turn's status as the user sees it.
     */
    public JsonObject playTurn(Game game, long userId, JsonObject turn) throws ApiError {
        checkExpired(game);
        int me = game.indexOf(userId);
        String type = Request.string(turn, "type");
        if (type == null) {
            throw ApiError.badRequest(ERROR_UNKNOWN, "No turn type");
        }
        if (game.isEnded()) {
            throw ApiError.badRequest(ERROR_UNKNOWN, "The game has ended");
        }
        String replacement = null;
        switch (type) {
            case "RESIGN":
                game.lastTurn = new LastTurn("RESIGN", null, null, 0);
                end(game, "RESIGNED", 1 - me);
                break;
            case "REJECT":
                if (me != 1 || game.accepted) {
                    throw ApiError.badRequest(ERROR_UNKNOWN, "Only an invitation can be rejected");
                }
                game.lastTurn = new LastTurn("REJECT", null, null, 0);
                end(game, "REJECTED", -1);
                break;
            case "PASS":
            case "SWAP":
            case "PLACE_TILE":
                if (game.turn != me) {
                    throw ApiError.badRequest(ERROR_UNKNOWN, "Not your turn");
                }
                if (turn.has("turns_played") && turn.get("turns_played").getAsInt() != game.turnsPlayed) {
                    throw ApiError.badRequest(ERROR_UNKNOWN, "The game has changed; reload it");
                }
                if ("PASS".equals(type)) {
                    pass(game);
                } else if ("SWAP".equals(type)) {
                    replacement = swap(game, me, Request.string(turn, "played_tiles"));
                } else {
                    replacement = place(game, me, Request.string(turn, "played_tiles"));
                }
                if (me == 1) {
                    game.accepted = true;
                }
                break;
            default:
                throw ApiError.badRequest(ERROR_UNKNOWN, "Unknown turn type " + type);
        }
        JsonObject status = new JsonObject();
        status.addProperty("my_score", game.scores[me]);
        status.addProperty("opponent_score", game.scores[1 - me]);
        status.addProperty("turns_played", game.turnsPlayed);
        status.addProperty("player_bonus_coins", game.bonusCoins[me]);
        status.addProperty("player_won_coins", game.wonCoins[me]);
        status.addProperty("score_for_bonus", SCORE_FOR_BONUS);
        status.addProperty("ad", false);
        status.addProperty("win", game.isEnded() && game.winner == userId);
        status.addProperty("game_status", game.isEnded() ? "ENDED" : "ACTIVE");
        status.addProperty("ended_reason", game.endedReason);
        status.addProperty("replacement_tiles", replacement);
        return status;
    }

    private void pass(Game game) {
        game.turnsPassed++;
        game.lastTurn = new LastTurn("PASS", null, null, 0);
        nextTurn(game);
        if (game.turnsPassed >= PASSES_TO_END && (game.scores[0] > 0 || game.scores[1] > 0)) {
            end(game, "PASSED", leader(game));
        }
    }

    private String swap(Game game, int me, String playedTiles) throws ApiError {
        List<String> tiles = new ArrayList<String>();
        if (playedTiles != null && !playedTiles.isEmpty()) {
            for (String spec : playedTiles.split(",")) {
                String letter = spec.split("\\|")[0];
                tiles.add(letter.startsWith(GameStore.BLANK) ? GameStore.BLANK : letter.trim().toUpperCase(Locale.ROOT));
            }
        }
        if (tiles.isEmpty()) {
            throw ApiError.badRequest(ERROR_UNKNOWN, "No tiles to swap");
        }
        if (game.bag.size() < tiles.size()) {
            throw ApiError.badRequest(ERROR_UNKNOWN, "Not enough tiles in the bag");
        }
        List<String> rack = new ArrayList<String>(game.racks.get(me));
        for (String tile : tiles) {
            if (!rack.remove(tile)) {
                throw ApiError.badRequest(ERROR_UNKNOWN, "Tile not in the rack: " + tile);
            }
        }
        game.racks.get(me).clear();
        game.racks.get(me).addAll(rack);
        List<String> drawn = GameStore.draw(game, me, tiles.size());
        game.bag.addAll(tiles);
        Collections.shuffle(game.bag, store.random);
        game.turnsPassed = 0;
        game.lastTurn = new LastTurn("SWAP", null, null, 0);
        nextTurn(game);
        return String.join(",", drawn);
    }

    /**
     * Lays the tiles ("A|112", or "-E|113" for a wildcard played as E), scores the words they
     * make and refills the rack. Answers the drawn tiles.
     */
    private String place(Game game, int me, String playedTiles) throws ApiError {
        Map<String, int[]> letters = TileSet.of(game.language);
        Placed[] board = board(game);
        Map<Integer, Placed> placed = new TreeMap<Integer, Placed>();
        List<String> rack = new ArrayList<String>(game.racks.get(me));
        if (playedTiles == null || playedTiles.isEmpty()) {
            throw ApiError.badRequest(ERROR_UNKNOWN, "No tiles placed");
        }
        for (String spec : playedTiles.split(",")) {
            String[] parts = spec.split("\\|");
            if (parts.length != 2) {
                throw ApiError.badRequest(ERROR_UNKNOWN, "Bad tile " + spec);
            }
            boolean wildcard = parts[0].startsWith(GameStore.BLANK);
            String letter = (wildcard ? parts[0].substring(1) : parts[0]).trim().toUpperCase(Locale.ROOT);
            int position;
            try {
                position = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                throw ApiError.badRequest(ERROR_UNKNOWN, "Bad tile " + spec);
            }
            if (position < 0 || position >= SQUARES || board[position] != null || placed.containsKey(position)) {
                throw ApiError.badRequest(ERROR_UNKNOWN, "Square not free: " + position);
            }
            if (!letters.containsKey(letter) || GameStore.BLANK.equals(letter)) {
                throw ApiError.badRequest(ERROR_UNKNOWN, "No such letter: " + letter);
            }
            if (!rack.remove(wildcard ? GameStore.BLANK : letter)) {
                throw ApiError.badRequest(ERROR_UNKNOWN, "Tile not in the rack: " + parts[0]);
            }
            placed.put(position, new Placed(letter, wildcard));
        }
        Play play = evaluate(board, placed, letters);
        List<String> wrong = new ArrayList<String>();
        for (String word : play.words) {
            if (!WordList.isValid(game.language, word)) {
                wrong.add(word);
            }
        }
        if (!wrong.isEmpty()) {
            throw ApiError.badRequest(ERROR_UNKNOWN, "Words not valid: " + String.join(",", wrong));
        }
        List<String> tiles = new ArrayList<String>();
        for (Map.Entry<Integer, Placed> e : placed.entrySet()) {
            Placed tile = e.getValue();
            game.board.add((tile.wildcard ? GameStore.BLANK : "") + tile.letter + "|" + e.getKey());
            tiles.add(tile.letter + "|" + e.getKey());
        }
        game.racks.get(me).clear();
        game.racks.get(me).addAll(rack);
        game.scores[me] += play.points;
        game.lastTurn = new LastTurn("PLACE_TILE", String.join(",", tiles), String.join("-", play.words), play.points);
        List<String> drawn = GameStore.draw(game, me, placed.size());
        game.turnsPassed = 0;
        nextTurn(game);
        if (game.racks.get(me).isEmpty() && game.bag.isEmpty()) {
            int left = 0;
            for (String tile : game.racks.get(1 - me)) {
                left += points(letters, tile);
            }
            game.scores[me] += left;
            game.scores[1 - me] -= left;
            end(game, "FINISHED", leader(game));
        }
        return String.join(",", drawn);
    }

    /**
     * The board of a game, square by square.
     */
    public static Placed[] board(Game game) {
        Placed[] board = new Placed[SQUARES];
        for (String spec : game.board) {
            String[] parts = spec.split("\\|");
            boolean wildcard = parts[0].startsWith(GameStore.BLANK);
            board[Integer.parseInt(parts[1])] = new Placed(wildcard ? parts[0].substring(1) : parts[0], wildcard);
        }
        return board;
    }

    private static int points(Map<String, int[]> letters, String letter) {
        int[] entry = letters.get(letter);
        return entry == null ? 0 : entry[1];
    }

    /**
     * Checks that the new tiles lie in one row or column with no gap, that the first play covers
     * the centre and later ones touch a tile already down, and scores every word of two or more
     * letters that runs through a new tile: letter squares count under new tiles only, word
     * squares multiply the word, wildcards score nothing, seven tiles add the bonus.
     */
    public static Play evaluate(Placed[] board, Map<Integer, Placed> placed, Map<String, int[]> letters) throws ApiError {
        if (placed.isEmpty()) {
            throw ApiError.badRequest(ERROR_UNKNOWN, "No tiles placed");
        }
        Placed[] after = board.clone();
        boolean empty = true;
        for (Placed p : board) {
            if (p != null) {
                empty = false;
                break;
            }
        }
        for (Map.Entry<Integer, Placed> e : placed.entrySet()) {
            after[e.getKey()] = e.getValue();
        }
        List<Integer> positions = new ArrayList<Integer>(placed.keySet());
        Collections.sort(positions);
        int first = positions.get(0);
        int last = positions.get(positions.size() - 1);
        boolean sameRow = true;
        boolean sameColumn = true;
        for (int p : positions) {
            sameRow &= p / BOARD_SIZE == first / BOARD_SIZE;
            sameColumn &= p % BOARD_SIZE == first % BOARD_SIZE;
        }
        if (!sameRow && !sameColumn) {
            throw ApiError.badRequest(ERROR_UNKNOWN, "Tiles must be in one row or column");
        }
        boolean vertical = !sameRow;
        int step = vertical ? BOARD_SIZE : 1;
        for (int p = first; p <= last; p += step) {
            if (after[p] == null) {
                throw ApiError.badRequest(ERROR_UNKNOWN, "Tiles must not leave gaps");
            }
        }
        if (empty) {
            if (!placed.containsKey(CENTER)) {
                throw ApiError.badRequest(ERROR_UNKNOWN, "The first word must cover the centre");
            }
        } else {
            boolean touches = false;
            for (int p : positions) {
                touches |= (p >= BOARD_SIZE && board[p - BOARD_SIZE] != null)
                        || (p + BOARD_SIZE < SQUARES && board[p + BOARD_SIZE] != null)
                        || (p % BOARD_SIZE > 0 && board[p - 1] != null)
                        || (p % BOARD_SIZE < BOARD_SIZE - 1 && board[p + 1] != null);
            }
            if (!touches) {
                throw ApiError.badRequest(ERROR_UNKNOWN, "The word must touch a tile on the board");
            }
        }
        Play play = new Play();
        if (positions.size() == 1) {
            // a single tile may make a word either way
            scoreRun(after, placed, letters, first, false, play);
            scoreRun(after, placed, letters, first, true, play);
        } else {
            scoreRun(after, placed, letters, first, vertical, play);
            for (int p : positions) {
                scoreRun(after, placed, letters, p, !vertical, play);
            }
        }
        if (play.words.isEmpty()) {
            throw ApiError.badRequest(ERROR_UNKNOWN, "The tiles make no word");
        }
        if (placed.size() == GameStore.RACK_SIZE) {
            play.points += FULL_RACK_BONUS;
        }
        return play;
    }

    private static void scoreRun(Placed[] after, Map<Integer, Placed> placed, Map<String, int[]> letters, int position,
                                 boolean vertical, Play play) {
        int step = vertical ? BOARD_SIZE : 1;
        int start = position;
        while ((vertical ? start - BOARD_SIZE >= 0 : start % BOARD_SIZE > 0) && after[start - step] != null) {
            start -= step;
        }
        int end = position;
        while ((vertical ? end + BOARD_SIZE < SQUARES : end % BOARD_SIZE < BOARD_SIZE - 1) && after[end + step] != null) {
            end += step;
        }
        if (start == end) {
            return;
        }
        StringBuilder word = new StringBuilder();
        int points = 0;
        int wordMultiplier = 1;
        for (int p = start; p <= end; p += step) {
            Placed tile = after[p];
            word.append(tile.letter);
            int letterMultiplier = 1;
            if (placed.containsKey(p)) {
                switch (squareType(p)) {
                    case 'T':
                        wordMultiplier *= 3;
                        break;
                    case 'D':
                        wordMultiplier *= 2;
                        break;
                    case '2':
                        letterMultiplier = 2;
                        break;
                    case '3':
                        letterMultiplier = 3;
                        break;
                    default:
                        break;
                }
            }
            if (!tile.wildcard) {
                points += points(letters, tile.letter) * letterMultiplier;
            }
        }
        play.words.add(word.toString());
        play.points += points * wordMultiplier;
    }

    private void nextTurn(Game game) {
        game.turnsPlayed++;
        game.turn = 1 - game.turn;
        game.turnStarted = System.currentTimeMillis();
    }

    private static int leader(Game game) {
        if (game.scores[0] == game.scores[1]) {
            return -1;
        }
        return game.scores[0] > game.scores[1] ? 0 : 1;
    }

    /**
     * Ends the game (winner by index, -1 for none); the winner takes the won coins, and each
     * player reaching the bonus score the bonus coins.
     */
    private void end(Game game, String reason, int winner) {
        game.endedReason = reason;
        game.winner = winner >= 0 ? game.players[winner] : 0;
        if (winner >= 0) {
            game.wonCoins[winner] = WON_COINS;
        }
        for (int i = 0; i < 2; i++) {
            if (game.players[i] == 0) {
                continue;
            }
            if (game.scores[i] >= SCORE_FOR_BONUS) {
                game.bonusCoins[i] = BONUS_COINS;
            }
            store.setCoins(game.players[i], store.coins(game.players[i]) + game.wonCoins[i] + game.bonusCoins[i]);
        }
    }

    /**
     * A fast game whose player to move ran out of time ends, lost by that player: the lapsed turn
     * counts as theirs, a resign (a reject of an unanswered invitation), as the game screen reads it.
     */
    public void checkExpired(Game game) {
        if (!game.isEnded() && "FAST".equals(game.type) && remainingSeconds(game) <= 0) {
            game.lastTurn = new LastTurn(game.turn == 1 && !game.accepted ? "REJECT" : "RESIGN", null, null, 0);
            game.turnsPlayed++;
            end(game, "EXPIRED", 1 - game.turn);
        }
    }

    public static int remainingSeconds(Game game) {
        long elapsed = (System.currentTimeMillis() - game.turnStarted) / 1000;
        return (int) Math.max(0, FAST_TURN_SECONDS - elapsed);
    }

    // ---- extras ----

    /**
     * Takes the coins, or refuses with 2011 when the user has fewer.
     */
    public void charge(long userId, int amount) throws ApiError {
        int balance = store.coins(userId);
        if (balance < amount) {
            throw ApiError.badRequest(ERROR_EXTRA_NOT_ENOUGH_COINS, "Not enough coins");
        }
        store.setCoins(userId, balance - amount);
    }

    /**
     * VALIDATOR: bought once per game (charged the first time). STOCK_PILE: the tiles still in the
     * bag, letter -> count. WORD_DEFINITION: the definitions held for the words; 281 when none is
     * known (nothing is charged then).
     */
    public JsonObject extra(Game game, long userId, String extra, List<String> words) throws ApiError {
        int me = game.indexOf(userId);
        Integer cost = extra == null ? null : EXTRA_COSTS.get(extra);
        if (cost == null) {
            throw ApiError.badRequest(ERROR_UNKNOWN, "Unknown extra " + extra);
        }
        JsonObject result = new JsonObject();
        switch (extra) {
            case "VALIDATOR":
                if (!game.usedExtras.get(me).contains(extra)) {
                    charge(userId, cost);
                    game.usedExtras.get(me).add(extra);
                }
                result.addProperty("result", true);
                break;
            case "STOCK_PILE":
                charge(userId, cost);
                game.usedExtras.get(me).add(extra);
                Map<String, Integer> counts = new TreeMap<String, Integer>();
                for (String tile : game.bag) {
                    Integer n = counts.get(tile);
                    counts.put(tile, n == null ? 1 : n + 1);
                }
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    result.addProperty(e.getKey(), e.getValue());
                }
                break;
            default:
                StringBuilder html = new StringBuilder();
                if (words != null) {
                    for (String word : words) {
                        String definition = WordList.definition(game.language, word);
                        if (definition != null) {
                            html.append("<p><b>").append(WordList.normalize(word)).append("</b>: ")
                                    .append(definition).append("</p>");
                        }
                    }
                }
                if (html.length() == 0) {
                    throw ApiError.badRequest(ERROR_EXTRA_WORD_NOT_FOUND, "No definition found");
                }
                charge(userId, cost);
                game.usedExtras.get(me).add(extra);
                result.addProperty("html_content", html.toString());
                break;
        }
        return result;
    }

    /**
     * Adds what the game screen reads beyond the games list to a game's JSON: the coins, the last
     * turn, the extras, the dictionary version and the rewards.
     */
    public void addPlayFields(JsonObject json, Game game, long viewerId) {
        checkExpired(game);
        int me = Math.max(0, game.indexOf(viewerId));
        json.addProperty("coins", store.coins(viewerId));
        // the game screen reads a last turn in every game, an empty one before the first turn
        JsonObject last = new JsonObject();
        if (game.lastTurn != null) {
            last.addProperty("type", game.lastTurn.type);
            last.addProperty("played_tiles", game.lastTurn.playedTiles);
            last.addProperty("words", game.lastTurn.words);
            last.addProperty("turn_points", game.lastTurn.points);
            last.addProperty("play_date", GamesResource.formatDate(game.lastTurn.date));
        }
        json.add("last_turn", last);
        if ("FAST".equals(game.type) && !game.isEnded()) {
            json.addProperty("remaining_time", remainingSeconds(game));
        }
        JsonArray extras = new JsonArray();
        for (Map.Entry<String, Integer> e : EXTRA_COSTS.entrySet()) {
            JsonObject extra = new JsonObject();
            extra.addProperty("name", e.getKey());
            extra.addProperty("cost", e.getValue());
            extra.addProperty("used", game.usedExtras.get(me).contains(e.getKey()));
            extra.addProperty("free", false);
            extras.add(extra);
        }
        json.add("extras", extras);
        json.addProperty("dictionary_version", WordList.VERSION);
        json.addProperty("score_for_bonus", SCORE_FOR_BONUS);
        json.addProperty("player_won_coins", game.wonCoins[me]);
        json.addProperty("player_bonus_coins", game.bonusCoins[me]);
        json.addProperty("chat_enable", true);
    }
}
