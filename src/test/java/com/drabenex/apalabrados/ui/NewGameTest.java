/*
 * Drives the new-game flows through the real screens, with a test server that is started once for
 * the class. Each test seeds the server's games through GameStore, taps through the dashboard and
 * the new-game or game screen, and then reads the game the server created. Every flow starts with
 * one game already seeded, so secondGame can pick the new game as the second game and the one with
 * the higher id. The random-game test also feeds the new-game screen's result back to the
 * dashboard and checks the game screen it opens and the analytics event it sends.
 */
package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.drabenex.apalabrados.datasource.dto.GameDTO;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.GameItemView;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.profile.friends.FriendsListItem;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.GameStore;
import stubs.server.PlayRules;
import stubs.server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    static GameStore store() {
        return GameStore.of(DashboardTest.server().state());
    }

    /** Signs in a new user with one game against a new opponent and opens the dashboard. */
    static Activity dashboardOf(ServerState.User opponent, ServerState.User me) {
        // The seeded game is marked accepted on the server before the dashboard loads, so the
        // dashboard already lists it when it opens.
        store().createGame(me.id, opponent.id, "ES", "NORMAL", false).accepted = true;
        return DashboardTest.dashboard();
    }

    /** The user's newest game on the stand-in, once there are two. */
    static GameStore.Game secondGame(ServerState.User me) {
        return Screen.await(() -> {
            List<GameStore.Game> games = store().gamesOf(me.id);
            // Returns null while the user has fewer or more than two games; with two, the higher
            // id wins whatever the list order. For example, ids 4 and 9 give the game with id 9.
            return games.size() == 2 ? games.get(0).id > games.get(1).id ? games.get(0) : games.get(1) : null;
        });
    }

    @Test
    public void aRandomGameInTheChosenLanguageIsCreatedAndOpens() throws Exception {
        ServerState.User bob = DashboardTest.user("bob");
        ServerState.User me = DashboardTest.signIn();
        Activity dashboard = dashboardOf(bob, me);

        dashboard.findViewById(R.id.btn_new_game).performClick();
        // The request intent is kept so that receiveResult can later be matched to the activity
        // the dashboard started.
        Intent request = shadowOf(dashboard).getNextStartedActivity();
        Activity newGame = Screen.start(request);
        newGame.findViewById(R.id.flag_04_layout).performClick(); // the server's second language, EN
        newGame.findViewById(R.id.randomButton).performClick();
        newGame.findViewById(R.id.newGameButton).performClick();
        // The new-game screen closes itself once the game is created, so its finishing state marks
        // the end of the flow.
        Screen.await(() -> newGame.isFinishing() ? newGame : null);

        GameStore.Game created = secondGame(me);
        assertEquals("EN", created.language);
        // Even a random game has a second player id other than 0 on the server.
        assertNotEquals(0, created.players[1]);
        // Hands the new-game screen's result code and intent back to the dashboard, which reacts
        // by starting the game screen.
        shadowOf(dashboard).receiveResult(request, shadowOf(newGame).getResultCode(), shadowOf(newGame).getResultIntent());
        Intent game = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GameActivity_.class.getName(), game.getComponent().getClassName());
        // The game screen gets the new game as a GameDTO extra, and its id must match the server's
        // id.
        assertEquals(created.id, ((GameDTO) game.getSerializableExtra("gameDTO")).getId());
        // the app's analytics event of the new game reaches Amplitude, for this user, with the attributes it sets
        String event = Screen.await(() -> Screen.amplitudeEvents().stream()
                .filter(e -> e.contains("\"event_type\":\"Gameplay - Create game\"") && e.contains("\"user_id\":\"" + me.id + "\""))
                .findAny().orElse(null));
        // The event is a JSON string; only its event_properties object is checked.
        JSONObject attributes = new JSONObject(event).getJSONObject("event_properties");
        // List equality checks the order as well: random_opponent 1, language EN, game type NORMAL
        // and is_rematch 0.
        assertEquals(List.of(1, "EN", "NORMAL", 0), List.of(attributes.get("random_opponent"), attributes.get("language"),
                attributes.get("game_type"), attributes.get("is_rematch")));
    }

    @Test
    public void aSearchedPlayerIsChallenged() {
        ServerState.User carl = DashboardTest.user("carl");
        ServerState.User me = DashboardTest.signIn();
        // The dashboard's game is against dan, so carl can only end up in the new game through the
        // search.
        Activity dashboard = dashboardOf(DashboardTest.user("dan"), me);

        dashboard.findViewById(R.id.btn_new_game).performClick();
        Activity newGame = Screen.start(shadowOf(dashboard).getNextStartedActivity());
        newGame.findViewById(R.id.friendButton).performClick();
        newGame.findViewById(R.id.newGameButton).performClick();
        // Once the friend option is chosen, the search field appears only after the second tap on
        // the new-game button.
        Screen.await(() -> newGame.findViewById(R.id.searchField));
        EditText field = newGame.findViewById(R.id.searchField);
        field.setText(carl.username);
        // Sending the IME search action runs the search, just as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = newGame.findViewById(R.id.friend_list);
        // Scans the list for carl's row and skips entries that are not FriendsListItem. The lambda
        // returns null until the search results have filled the adapter.
        int position = Screen.await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof FriendsListItem && ((FriendsListItem) item).getFriend().getId() == carl.id) {
                    return i;
                }
            }
            return null;
        });
        // The click is sent to the list by position with no row view and id 0, which is enough to
        // reach the list's item listener.
        list.performItemClick(null, position, 0);

        Screen.await(() -> newGame.isFinishing() ? newGame : null);
        assertEquals(carl.id, secondGame(me).players[1]);
    }

    @Test
    public void aFinishedGameIsRematchedFromTheGameScreen() throws Exception {
        ServerState.User dora = DashboardTest.user("dora");
        ServerState.User me = DashboardTest.signIn();
        GameStore.Game old = store().createGame(me.id, dora.id, "ES", "NORMAL", false);
        old.accepted = true;
        JsonObject resign = new JsonObject();
        resign.addProperty("type", "RESIGN");
        // dora resigns through the server's play rules, so the game is already over when the
        // dashboard loads it.
        new PlayRules(store()).playTurn(old, dora.id, resign);
        Activity dashboard = DashboardTest.dashboard();
        // find returns the first GameItemView, which here is the only game: the finished one.
        DashboardTest.find(dashboard.getWindow().getDecorView(), GameItemView.class).performClick();
        Activity game = Screen.start(shadowOf(dashboard).getNextStartedActivity());
        // The board must be laid out before the replay path below can run.
        Screen.await(() -> DashboardTest.find(game.getWindow().getDecorView(), BoardTilesLayout.class));

        // what the game-over layer's replay button does (GameFragment.rematchGame)
        UserDTO opponent = new UserDTO();
        opponent.setId(dora.id);
        opponent.setUsername(dora.username);
        ((GameActivity) game).onPlay(opponent, true);
        // The play button appears only after onPlay, so the lambda returns null until it exists
        // and is then clicked.
        Screen.<android.view.View>await(() -> game.findViewById(R.id.mini_new_game_play_button)).performClick();

        assertEquals(dora.id, secondGame(me).players[1]);
    }
}
