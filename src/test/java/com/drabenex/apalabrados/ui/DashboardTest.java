/*
 * Drives the dashboard as a user would, against the stub game server, whose state each test seeds
 * with users and games before starting the app. The static helpers are shared by this package's
 * other tests. They create uniquely named users, sign in through the app's login data source,
 * start the app from its splash, and search view trees depth first by type, id or game. Other
 * helpers tap a game's long-press options and press buttons in the newest dialog that has them.
 * Server-side effects such as deletions, nudges and end reasons are checked by polling the stored
 * game objects. Two tests build single widgets inside a bare Activity instead of the app.
 */
package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.apalabrados.SkinManager;
import com.drabenex.apalabrados.SkinManager_;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity_;
import com.drabenex.apalabrados.views.GameItemView;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.drabenex.apalabrados.ui.tabs.DashboardTabsFragment;
import com.drabenex.gamescommon.dashboard.tabs.menu.MenuListItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.GameServerStub;
import stubs.server.GameStore;
import stubs.server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    /**
     * Wraps the checked IOException so that helpers and lambdas can reach the server. After the
     * first start the call does no I/O.
     */
    static GameServerStub server() {
        try {
            return Screen.server();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Appending the server's id to the name keeps usernames unique even though several tests ask
     * for "bob". For example, id 7 gives "bob7", and the email is built from that username.
     */
    static ServerState.User user(String name) {
        ServerState.User user = server().state().createUser();
        user.username = name + user.id;
        user.email = user.username + "@example.com";
        user.password = "secret1";
        return user;
    }

    /** Signs a new user in through the app's login data source, as the login screen does. */
    static ServerState.User signIn() {
        // The login goes through the app's own data source, so the app then holds the credentials
        // that the dashboard uses.
        ServerState.User me = user("ana");
        LoginDataSource_.getInstance_(RuntimeEnvironment.getApplication()).login(me.email, me.password);
        return me;
    }

    /** Starts the program from its splash and waits for the games list. */
    static Activity dashboard() {
        // One step suffices because the splash starts exactly one activity, and the assert fails
        // if it is not the dashboard.
        Activity dashboard = Screen.follow(Robolectric.buildActivity(SplashActivity_.class).setup().get(), 1);
        assertEquals(DashboardTabsActivity_.class, dashboard.getClass());
        // The dashboard counts as ready once any game row is shown, so callers must have stored at
        // least one game first.
        Screen.await(() -> find(dashboard.getWindow().getDecorView(), GameItemView.class));
        return dashboard;
    }

    /**
     * Depth-first and pre-order, returning the first match in child order. It still descends into
     * hidden groups, but isShown is false below a hidden ancestor, so nothing there matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSignedInUserSeesTheirGamesAndOpensOne() {
        ServerState.User bob = user("bob");
        ServerState.User me = signIn();
        // The game is stored before the app starts, so the first list load already contains it.
        GameStore.of(server().state()).createGame(me.id, bob.id, "ES", "NORMAL", true);

        Activity dashboard = dashboard();
        assertTrue(Screen.read(dashboard).toString(), Screen.read(dashboard).toString().contains(bob.username));
        find(dashboard.getWindow().getDecorView(), GameItemView.class).performClick();
        // Clicking the row only records the intent on the shadow activity, and the assertion
        // checks the class it names.
        android.content.Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GameActivity_.class.getName(), next.getComponent().getClassName());
    }

    /** The listed item of the game, after the list has (re)loaded. */
    static GameItemView item(Activity dashboard, long gameId) {
        // Retries until the row for the id exists, which covers a list that is still loading or
        // reloading.
        return Screen.await(() -> find(dashboard.getWindow().getDecorView(), gameId));
    }

    /**
     * Unlike the type search, this one ignores visibility. It calls getGame() on every
     * GameItemView it meets, so each row must already be bound to a game.
     */
    private static GameItemView find(View view, long gameId) {
        if (view instanceof GameItemView && ((GameItemView) view).getGame().getId() == gameId) {
            return (GameItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GameItemView found = find(((ViewGroup) view).getChildAt(i), gameId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with the id. */
    static View shown(View view, int id) {
        // The same pre-order walk, but matching by id. It returns the first shown view with that
        // id.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the game's item and taps one of its options. */
    static void option(Activity dashboard, long gameId, int option) {
        GameItemView item = item(dashboard, gameId);
        // The long press brings up the row's options, which are then looked up inside the row
        // itself.
        item.performLongClick();
        item.findViewById(option).performClick();
    }

    /** Taps the button of the dialog shown last that has it. */
    static void dialogButton(int id) {
        // Idling first lets a pending dialog show. The shown dialogs are then searched from newest
        // to oldest, skipping any that were dismissed.
        ShadowLooper.idleMainLooper();
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View button = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (button != null) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("No dialog shows the button");
    }

    @Test
    public void finishedGamesAreDeletedOneByOneOrAllFromTheTrash() {
        ServerState.User bob = user("bob");
        ServerState.User me = signIn();
        GameStore store = GameStore.of(server().state());
        GameStore.Game first = store.createGame(me.id, bob.id, "ES", "NORMAL", true);
        GameStore.Game second = store.createGame(bob.id, me.id, "ES", "NORMAL", true);
        GameStore.Game running = store.createGame(me.id, bob.id, "ES", "NORMAL", true);
        // Both of these games are finished, while running stays active, so the trash must delete
        // only the finished ones.
        first.endedReason = "RESIGNED";
        second.endedReason = "RESIGNED";

        Activity dashboard = dashboard();
        option(dashboard, first.id, com.drabenex.gamescommon.R.id.game_option_delete);
        // A single delete is seen on the server when the signed-in user's id appears in the game's
        // deletedBy.
        Screen.await(() -> first.deletedBy.contains(me.id) ? true : null);

        // The trash is only tapped after the deleted row has gone from the list and the trash
        // control is shown.
        Screen.await(() -> find(dashboard.getWindow().getDecorView(), first.id) == null ? true : null);
        Screen.await(() -> shown(dashboard.getWindow().getDecorView(), com.drabenex.apalabrados.lite.R.id.item_trash)).performClick();
        // Accepting the dialog deletes the remaining finished game. The assert then confirms that
        // the running game was left alone.
        dialogButton(com.drabenex.tools.R.id.accept_button);
        Screen.await(() -> second.deletedBy.contains(me.id) ? true : null);
        assertFalse(running.deletedBy.contains(me.id));
    }

    @Test
    public void anInvitationIsAcceptedOrRejectedAndAnOpponentNudged() {
        ServerState.User bob = user("bob");
        ServerState.User me = signIn();
        GameStore store = GameStore.of(server().state());
        GameStore.Game invitation = store.createGame(bob.id, me.id, "ES", "NORMAL", false);
        GameStore.Game theirTurn = store.createGame(bob.id, me.id, "ES", "NORMAL", true);

        Activity dashboard = dashboard();
        // The nudge is checked on the server by bob's id appearing in the game's nudged set.
        option(dashboard, theirTurn.id, com.drabenex.gamescommon.R.id.game_option_poke);
        Screen.await(() -> theirTurn.nudged.contains(bob.id) ? true : null);

        item(dashboard, invitation.id).performClick();
        // button_1 accepts the invitation, which opens the game with a GameDTO extra whose status
        // is already ACTIVE.
        dialogButton(com.drabenex.tools.R.id.button_1);
        android.content.Intent accepted = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GameActivity_.class.getName(), accepted.getComponent().getClassName());
        assertEquals("ACTIVE", ((com.drabenex.apalabrados.datasource.dto.GameDTO) accepted.getSerializableExtra("gameDTO")).getGameStatus());

        item(dashboard, invitation.id).performClick();
        // The same row is tapped again, and button_2 rejects the invitation, which the server
        // records as the REJECTED end reason.
        dialogButton(com.drabenex.tools.R.id.button_2);
        Screen.await(() -> "REJECTED".equals(invitation.endedReason) ? true : null);
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        GameStore.of(server().state()).createGame(signIn().id, user("bob").id, "ES", "NORMAL", true);
        Activity dashboard = dashboard();
        DashboardTabsFragment tabs = (DashboardTabsFragment) ((FragmentActivity) dashboard).getSupportFragmentManager()
                .getFragments().get(0);
        // Tab 3 holds the menu, and the wait returns once its list view exists.
        tabs.selectTab(3);
        ListView menu = Screen.await(() -> (ListView) dashboard.findViewById(com.drabenex.gamescommon.R.id.menu_list));
        java.util.Map<Integer, Class<?>> screens = new java.util.HashMap<Integer, Class<?>>();
        // The keys are menu item ids as MenuListItem reports them, each mapped to the screen that
        // item must open.
        screens.put(-1, ShopActivity_.class);
        screens.put(-4, SettingsActivity_.class);
        screens.put(-5, HelpActivity_.class);
        // The loop starts past the header views, so getItemAtPosition only sees menu items.
        for (int i = menu.getHeaderViewsCount(); i < menu.getAdapter().getCount(); i++) {
            int id = ((MenuListItem) menu.getItemAtPosition(i)).getId();
            if (screens.containsKey(id)) {
                menu.performItemClick(menu.getChildAt(0), i, id);
                android.content.Intent next = shadowOf(dashboard).getNextStartedActivity();
                // Removing each entry means every expected screen is matched once. The final
                // assert fails if any menu id never appeared.
                assertEquals(screens.remove(id).getName(), next.getComponent().getClassName());
            }
        }
        assertTrue(screens.toString(), screens.isEmpty());
        // The row at adapter position 0 is built and clicked on its own, and the test expects it
        // to open the profile.
        menu.getAdapter().getView(0, null, menu).performClick();
        assertEquals(ProfileActivity_.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGameIsResignedFromTheListOnceConfirmed() {
        ServerState.User bob = user("bob");
        GameStore.Game game = GameStore.of(server().state()).createGame(signIn().id, bob.id, "ES", "NORMAL", true);
        Activity dashboard = dashboard();
        option(dashboard, game.id, com.drabenex.gamescommon.R.id.game_option_resign);
        dialogButton(com.drabenex.tools.R.id.accept_button);
        Screen.await(() -> "RESIGNED".equals(game.endedReason) ? true : null);
        // item() waits again, because the reloaded row is a new view, and this one holds status 1
        // once the resignation shows.
        Screen.await(() -> item(dashboard, game.id).getGame().getStatus() == 1 ? true : null);
    }

    @Test
    public void aPullReloadsTheListFromTheServer() throws Exception {
        ServerState.User me = signIn();
        GameStore store = GameStore.of(server().state());
        store.createGame(me.id, user("bob").id, "ES", "NORMAL", true);
        Activity dashboard = dashboard();
        // This game is stored after the list loaded, so only a reload can show it.
        GameStore.Game later = store.createGame(user("carl").id, me.id, "ES", "NORMAL", true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup swipe = dashboard.findViewById(com.drabenex.apalabrados.lite.R.id.pullable_scroll);
        long t = android.os.SystemClock.uptimeMillis();
        // The finger goes down at y 0, moves to 100, 200, 300 and 400, then lifts at 400, pulling
        // the list down by 400 px.
        for (int y = 0; y <= 400; y += 100) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // Robolectric draws no frames: the spinner's animation ends as its last frame would end it
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is taken to be the group's last child.
        end.invoke(swipe.getChildAt(swipe.getChildCount() - 1));
        // The pull succeeded if the reloaded list contains the game stored later.
        item(dashboard, later.id);
    }

    @Test
    public void aFastRandomGameWithNoOneWaitingShowsTheAwaitingOpponentDialog() {
        ServerState.User me = signIn();
        GameStore.of(server().state()).createGame(me.id, user("bob").id, "ES", "NORMAL", true);
        Activity dashboard = dashboard();
        dashboard.findViewById(com.drabenex.apalabrados.lite.R.id.btn_new_game).performClick();
        android.content.Intent request = shadowOf(dashboard).getNextStartedActivity();
        Activity newGame = Screen.start(request);
        newGame.findViewById(com.drabenex.apalabrados.lite.R.id.new_game_fast_mode_button).performClick();
        newGame.findViewById(com.drabenex.apalabrados.lite.R.id.randomButton).performClick();
        newGame.findViewById(com.drabenex.apalabrados.lite.R.id.newGameButton).performClick();
        // The new-game screen finishes once the request is sent, and only then are its result code
        // and intent final.
        Screen.await(() -> newGame.isFinishing() ? newGame : null);

        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // The result is delivered to the dashboard as the system would, between a pause and a
        // resume.
        system.callActivityOnPause(dashboard);
        shadowOf(dashboard).receiveResult(request, shadowOf(newGame).getResultCode(), shadowOf(newGame).getResultIntent());
        system.callActivityOnResume(dashboard);
        // With no opponent waiting, no game activity is started. The dialog shown last must
        // instead carry the awaiting-opponent title.
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals(dashboard.getString(com.drabenex.apalabrados.lite.R.string.toast_awaiting_opponent),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(com.drabenex.tools.R.id.main_title_text_view)).getText().toString());
    }

    @Test
    public void theBackKeyAsksBeforeLeaving() {
        GameStore.of(server().state()).createGame(signIn().id, user("bob").id, "ES", "NORMAL", true);
        Activity dashboard = dashboard();
        // The first back press only asks. The dashboard finishes after the dialog is accepted.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        dialogButton(com.drabenex.tools.R.id.accept_button);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void aRecreatedDashboardListsTheGamesAndShowsTheSkinsAgain() {
        GameStore.of(server().state()).createGame(signIn().id, user("bob").id, "ES", "NORMAL", true);
        // The controller is kept so that recreate() can tear down and rebuild the same activity,
        // as the system does on a configuration change.
        ActivityController<DashboardTabsActivity_> controller = Robolectric.buildActivity(DashboardTabsActivity_.class,
                DashboardTabsActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
        SkinManager skins = SkinManager_.getInstance_(RuntimeEnvironment.getApplication());
        Screen.await(() -> skins.views.isEmpty() ? null : true); // the skins dialog of a first visit
        // After recreation the rows must load again, and the skin manager must hold views again.
        controller.recreate();
        Screen.await(() -> find(controller.get().getWindow().getDecorView(), GameItemView.class));
        Screen.await(() -> skins.views.isEmpty() ? null : true);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aGamesListWithOnlyTheGenericButtonRowRelaysOutOnAChange() {
        // The adapter gets an empty game list and a populator that asks for a generic button row,
        // so that button is its only row.
        Activity activity = Robolectric.setupActivity(Activity.class);
        com.drabenex.gamescommon.dashboard.impl.populator.GamePopulator populator = new com.drabenex.gamescommon.dashboard.impl.populator.GamePopulator() {
            @Override public boolean mustShowPromoPopup() { return false; }
            @Override public boolean hasGenericButtonView() { return true; }
            @Override public View newGenericButtonView(android.content.Context context) { return new View(context); }
        };
        android.widget.BaseAdapter adapter = new com.drabenex.gamescommon.dashboard.impl.adapter.DashboardListAdapter(
                activity, new java.util.ArrayList(), null, null, false, populator);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        adapter.notifyDataSetChanged();
        // After the change the list must still hold exactly one child, with the button row neither
        // lost nor doubled.
        ShadowLooper.idleMainLooper(); // the relayout scraps the button row by its view type
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void aScrollViewTellsItsListenerOnceADragStops() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        com.drabenex.gamescommon.view.ResponsiveScrollView scroll = new com.drabenex.gamescommon.view.ResponsiveScrollView(activity, null);
        View content = new View(activity);
        // The content is far taller than the screen, so a 200 px drag can scroll.
        content.setMinimumHeight(5000);
        scroll.addView(content);
        activity.setContentView(scroll);
        boolean[] stopped = {false};
        scroll.setOnScrollStoppedListener(() -> stopped[0] = true);
        ShadowLooper.idleMainLooper();
        long t = android.os.SystemClock.uptimeMillis();
        // The finger moves up 200 px, then stays at the same point until 900 ms later before
        // lifting.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 200, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 50, 200, 0));
        // Advancing the clock a second lets delayed checks run. The view must have scrolled down
        // and called its stop listener.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(scroll.getScrollY() > 0);
        assertTrue(stopped[0]);
    }
}
