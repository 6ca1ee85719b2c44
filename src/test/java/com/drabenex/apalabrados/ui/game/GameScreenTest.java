/*
 * Exercises the game screen end to end against a GameServerStub that runs for the whole class on a
 * free port, with its URL put in the drabenex.api.url system property. setUp creates two users
 * over HTTP, stores the second as the signed-in user, opens a game between them and keeps the
 * server's own record of that game. Tests rewrite racks, scores or clocks under the server state's
 * lock, open GameActivity, and drive GameFragment with touch events and clicks. They then assert
 * on both the screen and the server record. Server work runs off the main thread, so waitFor keeps
 * idling the main looper and polling a condition for up to ten seconds.
 */
package com.drabenex.apalabrados.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.GameActivity;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity_;
import com.drabenex.apalabrados.ui.game.enums.DialogTag;
import com.drabenex.apalabrados.views.BadgeLayout;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.ExtraValidatorPointsView;
import com.drabenex.apalabrados.views.ExtraValidatorWordView;
import com.drabenex.apalabrados.views.TileView;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.server.GameServerStub;
import stubs.server.GameStore;
import stubs.server.PlayRules;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    private static GameServerStub server;
    private static String url;
    /**
     * The server's live record of the game setUp creates. Tests read it and edit it directly.
     */
    private GameStore.Game game;
    /**
     * Id of the signed-in user, who created the game and plays as player 0 in racks and scores.
     */
    private long me;
    private long opponentId;
    /**
     * Session cookie from the last response that set one. It is sent on later calls and stored
     * with the credentials.
     */
    private String cookie;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServerStub();
        // Port 0 lets the server choose a free port. The returned URL is the base that call
        // appends paths to.
        url = server.start(0);
        // Set before any activity starts, so the app's requests go to this server.
        System.setProperty("drabenex.api.url", url);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Two new users on the stand-in, the second signed in on the device, and a game between them. */
    @Before
    public void setUp() throws Exception {
        // nanoTime keeps the emails and usernames of each test run distinct on the server that all
        // tests share.
        String n = Long.toString(System.nanoTime());
        // The opponent is created first. The user created second is the one signed in, and her
        // cookie is the last one received before storeCredentials.
        JsonObject opponent = call("POST", "/users", "{\"email\":\"bea" + n + "@example.com\",\"username\":\"bea" + n + "\"}");
        JsonObject user = call("POST", "/users", "{\"email\":\"ana" + n + "@example.com\",\"username\":\"ana" + n + "\"}");
        me = user.get("id").getAsLong();
        opponentId = opponent.get("id").getAsLong();
        // Signs that user in on the device with the session cookie from the previous call, so the
        // screen acts as her.
        CredentialsManager_.getInstance_(RuntimeEnvironment.getApplication())
                .storeCredentials(cookie, me, user.get("email").getAsString(), user.get("username").getAsString(), false, null);
        JsonObject created = call("POST", "/users/" + me + "/games",
                "{\"language\":\"ES\",\"opponent\":{\"id\":\"" + opponentId + "\"}}");
        // The server's game object is kept rather than the JSON reply, so assertions see turns as
        // the server applies them.
        game = GameStore.of(server.state()).games.get(created.get("id").getAsLong());
    }

    @Test
    public void aBadgeInflatedWithItsCellKeepsThatCell() {
        BadgeLayout badges = new BadgeLayout(RuntimeEnvironment.getApplication(), null);
        View badge = new View(RuntimeEnvironment.getApplication());
        // The width, height, tileRow and tileColumn attributes go through generateLayoutParams, as
        // an inflater would pass them from XML.
        badges.addView(badge, badges.generateLayoutParams(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "wrap_content").addAttribute(android.R.attr.layout_height, "wrap_content")
                .addAttribute(com.drabenex.apalabrados.R.attr.tileRow, "7").addAttribute(com.drabenex.apalabrados.R.attr.tileColumn, "3").build()));
        BadgeLayout.LayoutParams cell = (BadgeLayout.LayoutParams) badge.getLayoutParams();
        assertEquals(Arrays.asList(7, 3), Arrays.asList(cell.row, cell.col));
    }

    @Test
    public void theBoardLoadsAndAPlayedWordScoresOnTheServer() throws Exception {
        // Player 0's rack is rewritten before the screen opens, so the client loads exactly these
        // letters.
        rack(0, "C", "A", "S", "A", "E", "R", "O");
        final FragmentActivity activity = open();
        final GameFragment fragment = fragment(activity);
        // Lays CASA along row 7, starting at the centre square and going rightward.
        place(fragment, "C", 112);
        place(fragment, "A", 113);
        place(fragment, "S", 114);
        place(fragment, "A", 115);
        int preview = play(activity, fragment);
        // The server keeps each placed tile as letter|square, in the order played.
        assertEquals(Arrays.asList("C|112", "A|113", "S|114", "A|115"), game.board);
        // The score the client previewed equals the one the server computed and stored.
        assertEquals(preview, game.scores[0]);
        assertEquals(game.scores[0], fragment.getGame().getUserPoints());
    }

    @Test
    public void withTheFreeValidatorOnAPlacedWordShowsItIsValidAndItsPoints() throws Exception {
        rack(0, "C", "A", "S", "A", "E", "R", "O");
        GameFragment fragment = fragment(open());
        // Lets the validator offer dialog appear after the game has loaded.
        idle();
        DialogFragment offer = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(DialogTag.GET_VALIDATOR.getValue());
        offer.getDialog().findViewById(com.drabenex.apalabrados.lite.R.id.button_3).performClick();
        waitFor(() -> fragment.getExtraValidator().isEnabled());
        for (int i = 0; i < 4; i++) {
            place(fragment, "CASA".substring(i, i + 1), 112 + i);
        }
        // Expects two children: the word view first, then the points view.
        waitFor(() -> fragment.extraValidatorLayout.getChildCount() == 2);
        ExtraValidatorWordView word = (ExtraValidatorWordView) fragment.extraValidatorLayout.getChildAt(0);
        assertEquals("CASA", word.getWord().getWord());
        assertTrue(word.getWord().isValid());
        View points = fragment.extraValidatorLayout.getChildAt(1);
        assertTrue(points instanceof ExtraValidatorPointsView);
        // The points badge is one board square wide, that is, one fifteenth of the board's width.
        assertEquals(fragment.boardView.getWidth() / 15, points.getBackground().getIntrinsicWidth());
    }

    @Test
    public void aWordOutOfLineOffTheCentreOrNotInTheDictionaryIsRefusedAndNothingIsSent() throws Exception {
        rack(0, "C", "A", "S", "A", "E", "R", "O");
        GameFragment fragment = fragment(open());

        place(fragment, "C", 112);
        // Square 128 is row 8, column 8. That is diagonal to 112, so the two tiles share no row or
        // column.
        place(fragment, "A", 128);
        assertRefused(fragment, "Tiles are not in a valid position");

        // Squares 0 to 3 are in line along the top row but do not cover the centre square.
        place(fragment, "C", 0);
        place(fragment, "A", 1);
        place(fragment, "S", 2);
        place(fragment, "A", 3);
        assertRefused(fragment, "Tiles are not in a valid position");

        place(fragment, "A", 112);
        place(fragment, "C", 113);
        place(fragment, "S", 114);
        place(fragment, "A", 115);
        // ACSA is in line and covers the centre, but the refusal toast names the word itself.
        assertRefused(fragment, "ACSA");
        // None of the three refused attempts reached the server.
        assertEquals(0, game.turnsPlayed);
        assertTrue(game.board.isEmpty());
    }

    @Test
    public void passingEndsTheTurnOnTheServer() throws Exception {
        GameFragment fragment = fragment(open());
        fragment.btnPass.performClick();
        confirm(fragment, "confirm_pass_dialog");
        // The turn moves to player 1 once the server has applied the pass.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.turn == 1;
            }
        });
        assertEquals(1, game.turnsPassed);
        assertEquals("PASS", game.lastTurn.type);
    }

    @Test
    public void swappingTradesTheChosenTileWithTheBag() throws Exception {
        rack(0, "C", "A", "S", "A", "E", "R", "O");
        int bag = game.bag.size();
        GameFragment fragment = fragment(open());
        // Swap mode is switched on first, so the touch below selects the O tile instead of
        // dragging it.
        fragment.btnSwap.performClick();
        idle();
        TileView o = tileOf(fragment, "O");
        o.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        fragment.btnSwapOk.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.turn == 1;
            }
        });
        assertEquals("SWAP", game.lastTurn.type);
        // One tile went out of the rack and one came back, so both the bag size and the seven-tile
        // rack are unchanged.
        assertEquals(bag, game.bag.size());
        assertEquals(7, game.racks.get(0).size());
    }

    @Test
    public void resigningEndsTheGameForTheOpponent() throws Exception {
        final GameFragment fragment = fragment(open());
        fragment.btnResign.performClick();
        confirm(fragment, "resign_dialog");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fragment.getGame().isStatus(1);
            }
        });
        assertEquals("RESIGNED", game.endedReason);
        // The opponent, players[1], is recorded as the winner of a resigned game.
        assertEquals(game.players[1], game.winner);
    }

    @Test
    public void aWildcardPlaysAsTheChosenLetterForNoPoints() throws Exception {
        // The server's '-' tile is the wildcard. It shows in the rack with a blank letter, so
        // place finds it by a space.
        rack(0, "-", "A", "S", "A", "E", "R", "O");
        FragmentActivity activity = open();
        GameFragment fragment = fragment(activity);
        place(fragment, " ", 112);
        // Dropping the wildcard shows the letter selector. Clicking the C tile among its children
        // gives the wildcard that letter.
        assertEquals(View.VISIBLE, fragment.wildcardSelectorView.getVisibility());
        for (int i = 0; i < fragment.wildcardSelectorView.getChildCount(); i++) {
            TileView choice = (TileView) fragment.wildcardSelectorView.getChildAt(i);
            if ("C".equals(choice.getTile().getLetter())) {
                choice.performClick();
            }
        }
        place(fragment, "A", 113);
        place(fragment, "S", 114);
        place(fragment, "A", 115);
        int preview = play(activity, fragment);
        // The wildcard is stored as '-' followed by its chosen letter.
        assertEquals(Arrays.asList("-C|112", "A|113", "S|114", "A|115"), game.board);
        assertEquals(preview, game.scores[0]);
        // The wildcard's C adds nothing, so the preview counts only the A, S and A.
        assertEquals(3, preview);
    }

    @Test
    public void theBackKeyFirstTakesBackAHalfPlacedWildcardThenLeavesForTheDashboard() throws Exception {
        rack(0, "-", "A", "S", "A", "E", "R", "O");
        final FragmentActivity activity = open();
        final GameFragment fragment = fragment(activity);
        place(fragment, " ", 112);
        // The first back press returns the unassigned wildcard to the rack and keeps the screen
        // open.
        activity.onBackPressed();
        waitFor(() -> fragment.rackView.getChildCount() == 7 && fragment.boardView.getChildCount() == 0);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The second press finishes the screen and starts the dashboard tabs activity.
        assertEquals(DashboardTabsActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shakingThePhoneOrTheShuffleButtonShufflesTheRack() throws Exception {
        rack(0, "C", "A", "S", "E", "R", "O", "L");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before the screen opens, so the fragment finds a sensor
        // to listen to.
        shadowOf(sensors).addSensor(accelerometer);
        GameFragment fragment = fragment(open());
        String before = rackOrder(fragment);
        // Three readings along the x axis, swinging from 20 to 0 and back to 20, are fed to the
        // listeners as a shake.
        for (float x : new float[] {20, 0, 20}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0}).build());
        }
        idle();
        assertNotEquals(before, rackOrder(fragment));
        // Sorting both strings shows that the shuffle only reordered the same seven letters.
        assertEquals(sorted(before), sorted(rackOrder(fragment)));
        before = rackOrder(fragment);
        fragment.btnShuffle.performClick();
        idle();
        assertNotEquals(before, rackOrder(fragment));
        assertEquals(sorted(before), sorted(rackOrder(fragment)));
    }

    @Test
    public void recallTakesThePlacedTilesBackAndClearsTheWildcardsLetter() throws Exception {
        rack(0, "-", "A", "S", "A", "E", "R", "O");
        GameFragment fragment = fragment(open());
        place(fragment, " ", 112);
        ((TileView) fragment.wildcardSelectorView.getChildAt(0)).performClick();
        place(fragment, "A", 113);
        // Shuffle is hidden while placed tiles are on the board.
        assertEquals(View.GONE, fragment.btnShuffle.getVisibility());
        fragment.btnRecall.performClick();
        waitFor(() -> fragment.rackView.getChildCount() == 7 && fragment.boardView.getChildCount() == 0);
        assertEquals(View.VISIBLE, fragment.btnShuffle.getVisibility());
        // The recalled wildcard again has a blank letter and is still marked as a wildcard.
        assertTrue(tileOf(fragment, " ").getTile().isWildcard);
    }

    @Test
    public void aPassThatWouldEndTheGameIsWarnedAndEndsIt() throws Exception {
        // Two earlier passes make this pass the third one, and the opponent's 12 points put them
        // ahead on score.
        synchronized (server.state()) {
            game.turnsPassed = 2;
            game.scores[1] = 12;
        }
        final GameFragment fragment = fragment(open());
        fragment.btnPass.performClick();
        idle();
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("confirm_pass_dialog");
        // The warning text arrives in the dialog's msg argument.
        assertEquals(fragment.getString(com.drabenex.apalabrados.lite.R.string.dialog_third_pass), dialog.getArguments().getString("msg"));
        confirm(fragment, "confirm_pass_dialog");
        waitFor(() -> fragment.getGame().isStatus(1));
        assertEquals("PASSED", game.endedReason);
        assertEquals(opponentId, game.winner);
    }

    @Test
    public void theLastWordEndsTheGameAndTheScreenShowsTheCoinsTheServerGranted() throws Exception {
        synchronized (server.state()) {
            // An empty bag and a four-tile rack mean CASA uses up player 0's last tiles, which
            // ends the game.
            game.bag.clear();
            // Starts player 0 at PlayRules.SCORE_FOR_BONUS so that the server grants bonus coins
            // as well.
            game.scores[0] = PlayRules.SCORE_FOR_BONUS;
        }
        rack(0, "C", "A", "S", "A");
        rack(1, "E");
        FragmentActivity activity = open();
        GameFragment fragment = fragment(activity);
        for (int i = 0; i < 4; i++) {
            place(fragment, "CASA".substring(i, i + 1), 112 + i);
        }
        play(activity, fragment);
        assertEquals(me, game.winner);
        TextView won = Screen.await(() -> (TextView) activity.findViewById(com.drabenex.apalabrados.lite.R.id.awarded_coins));
        assertEquals(String.valueOf(game.wonCoins[0]), won.getText().toString());
        TextView bonus = (TextView) activity.findViewById(com.drabenex.apalabrados.lite.R.id.awarded_bonus_coins);
        assertEquals(String.valueOf(game.bonusCoins[0]), bonus.getText().toString());
        // The coin balance has grown from the default by exactly the won coins plus the bonus
        // coins.
        assertEquals(GameStore.DEFAULT_COINS + game.wonCoins[0] + game.bonusCoins[0], GameStore.of(server.state()).coins(me));
    }

    @Test
    public void pokingTheOpponentWhoseTurnItIsNudgesThemAndDisablesThePoke() throws Exception {
        // The user passes over HTTP first, so it is the opponent's turn when the screen opens.
        call("POST", "/users/" + me + "/games/" + game.id + "/turns", "{\"type\":\"PASS\",\"turns_played\":0}");
        final GameFragment fragment = fragment(open());
        assertTrue(fragment.btnPoke.isEnabled());
        fragment.btnPoke.performClick();
        // Waits first on the server's nudge list, then on the button, which is disabled only after
        // that.
        waitFor(() -> game.nudged.contains(opponentId));
        waitFor(() -> !fragment.btnPoke.isEnabled());
    }

    @Test
    public void rejectingAnInvitationEndsTheGameOnTheServer() throws Exception {
        final GameStore.Game invitation;
        synchronized (server.state()) {
            // The opponent creates the game and passes, so for the signed-in user it is an
            // invitation. Opening it with showReject set to true shows the reject button.
            invitation = GameStore.of(server.state()).createGame(opponentId, me, "es", "NORMAL", false);
            new PlayRules(GameStore.of(server.state())).playTurn(invitation, opponentId, JsonParser.parseString("{\"type\":\"PASS\"}").getAsJsonObject());
        }
        final GameFragment fragment = fragment(open(invitation.id, true));
        // On an invitation, resign is hidden and reject is offered instead.
        assertEquals(View.GONE, fragment.btnResign.getVisibility());
        fragment.btnReject.performClick();
        confirm(fragment, "reject_ingame_dialog");
        waitFor(() -> fragment.getGame().isStatus(1));
        assertEquals("REJECTED", invitation.endedReason);
    }

    @Test
    public void whenTheFastGameClockRunsOutThePlayBarIsDisabledAndTheReloadShowsTheGameExpired() throws Exception {
        final GameStore.Game fast;
        synchronized (server.state()) {
            fast = GameStore.of(server.state()).createGame(me, opponentId, "es", "FAST", false);
        }
        final FragmentActivity activity = open(fast.id, false);
        final GameFragment fragment = fragment(activity);
        assertEquals(View.VISIBLE, fragment.headerTimerView.getVisibility());
        assertTrue(fragment.btnPass.isEnabled());
        synchronized (server.state()) {
            // Moves the turn start back by one full fast turn, so the server sees the time as used
            // up.
            fast.turnStarted -= PlayRules.FAST_TURN_SECONDS * 1000L;
        }
        // Advances the main looper's clock by the same amount, so the screen's own timer fires
        // too.
        ShadowLooper.idleMainLooper(PlayRules.FAST_TURN_SECONDS, TimeUnit.SECONDS);
        // The play bar is disabled before the reload has happened.
        assertFalse(fragment.btnPass.isEnabled());
        waitFor(() -> fragment.getGame().hasExpired());
        TextView legend = (TextView) activity.findViewById(com.drabenex.apalabrados.lite.R.id.sub_legend);
        assertEquals(fragment.getString(com.drabenex.apalabrados.lite.R.string.game_expired_legend), legend.getText().toString());
        // The player whose clock ran out loses.
        assertEquals(opponentId, fast.winner);
    }

    /** Letters of the rack, left to right. */
    private static String rackOrder(GameFragment fragment) {
        // Each letter is indexed by its tile's column rather than by child order, so the string
        // follows the on-screen order. A column above 6 throws, and an empty column joins as
        // "null".
        String[] letters = new String[7];
        for (int i = 0; i < fragment.rackView.getChildCount(); i++) {
            TileView tile = (TileView) fragment.rackView.getChildAt(i);
            letters[((BoardTilesLayout.LayoutParams) tile.getLayoutParams()).column] = tile.getTile().getLetter();
        }
        return String.join("", letters);
    }

    private static String sorted(String letters) {
        char[] chars = letters.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /** Plays what is on the board, confirming the score shown before; answers that score. */
    private static int play(final FragmentActivity activity, final GameFragment fragment) throws Exception {
        // Reads the score the client computes for the placed tiles before anything is sent.
        int preview = fragment.getGame().evaluateBoard().getPoints();
        fragment.btnPlay.performClick();
        // Waits for the before-play confirmation, which appears only after the play click.
        waitFor(() -> activity.findViewById(com.drabenex.apalabrados.lite.R.id.btn_before_play) != null);
        activity.findViewById(com.drabenex.apalabrados.lite.R.id.btn_before_play).performClick();
        // Returns once the turn has left the player, which happens after the server accepts the
        // play.
        waitFor(() -> !fragment.getGame().isPlayersTurn());
        return preview;
    }

    /** Plays what is on the board: the screen says why not, sends nothing, and the tiles are recalled. */
    private void assertRefused(final GameFragment fragment, String reason) throws Exception {
        // Clears earlier toasts so the wait below ends only on this attempt's message.
        ShadowToast.reset();
        fragment.btnPlay.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The toast text doubles as the failure message, so a mismatch shows what the screen
        // actually said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(reason));
        // Recalling the tiles lets the next attempt start from a full rack of seven.
        fragment.btnRecall.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !fragment.boardView.hasMovingTiles() && fragment.rackView.getChildCount() == 7;
            }
        });
    }

    /** Accepts the confirmation dialog the fragment shows under the tag. */
    private static void confirm(GameFragment fragment, String tag) {
        // Idles first so the dialog that the button click posted is attached before the lookup.
        idle();
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(com.drabenex.apalabrados.lite.R.id.accept_button).performClick();
        idle();
    }

    /** Drags the rack's tile with the letter onto the board square, as a finger does. */
    private static void place(GameFragment fragment, String letter, int position) {
        TileView tile = tileOf(fragment, letter);
        int[] loc = new int[2];
        fragment.boardView.getLocationInWindow(loc);
        // Aims at the centre of the square. For 112, the column is 112 % 15 = 7 and the row is 112
        // / 15 = 7, so x is the board's left edge plus 7.5 square widths.
        float x = loc[0] + (position % 15 + 0.5f) * fragment.boardView.getWidth() / 15f;
        float y = loc[1] + (position / 15 + 0.5f) * fragment.boardView.getHeight() / 15f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up all happen at the target point, with down time and event time 0.
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        idle();
    }

    private static TileView tileOf(GameFragment fragment, String letter) {
        for (int i = 0; i < fragment.rackView.getChildCount(); i++) {
            TileView view = (TileView) fragment.rackView.getChildAt(i);
            if (view.getTile() != null && letter.equals(view.getTile().getLetter())) {
                return view;
            }
        }
        // Fails the test when the letter is missing. Rack slots whose tile is null are skipped.
        throw new AssertionError("no " + letter + " in the rack");
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within the next 100 ms of the looper's clock.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void rack(int player, String... tiles) {
        // Takes the server state's lock, as the other edits of server state in these tests do.
        synchronized (server.state()) {
            game.racks.get(player).clear();
            game.racks.get(player).addAll(Arrays.asList(tiles));
        }
    }

    private FragmentActivity open() throws Exception {
        return open(game.id, false);
    }

    private FragmentActivity open(long gameId, boolean showReject) throws Exception {
        // showReject travels in the intent and decides whether the reject button appears.
        final FragmentActivity activity = (FragmentActivity) Screen.start(GameActivity.getIntent(RuntimeEnvironment.getApplication(), gameId, showReject));
        // Returns only after the fragment has loaded the game from the server.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fragment(activity).getGame() != null;
            }
        });
        return activity;
    }

    private static GameFragment fragment(FragmentActivity activity) {
        return (GameFragment) activity.getSupportFragmentManager().findFragmentByTag("main_tag");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Ten seconds of wall-clock time. Each round idles the looper, checks the condition, then
        // sleeps 20 ms to give server threads time. An exception from the condition fails at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    private JsonObject call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        // The cookie is sent from the second call onward, once a response has set it.
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                // Keeps only the name=value part and drops attributes such as the path.
                cookie = setCookie.split(";")[0];
            }
            // Every response body is parsed as a JSON object. A 4xx or 5xx status makes
            // getInputStream throw before this point.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
