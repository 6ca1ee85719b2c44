/*
 * Checks that the achievements screen loads from the stub game server and opens the detail of an
 * obtained achievement. The test first signs in and stores a game that the signed-in user has won,
 * then builds the activity directly with Robolectric. It polls until the list holds five entries
 * and has laid out rows, reads the visible texts, then taps an entry and waits for its detail.
 */
package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.achievements.ui.BaseAchievementsActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.GameStore;
import stubs.server.ServerState;

/** The achievements screen (declared in the manifest; nothing in the app opens it), started as the system would. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    /**
     * The app's beans keep the server address they read first, so the shared server is started
     * before anything in the class builds one.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    @Test
    public void theAchievementListLoadsFromTheStandInAndAnObtainedOneOpens() {
        ServerState.User me = DashboardTest.signIn();
        // The score, winner and end reason are set on the stored game before the activity is
        // built, so that the screen's first load finds a finished game won by the signed-in user.
        GameStore.Game won = GameStore.of(DashboardTest.server().state()).createGame(me.id, DashboardTest.user("bob").id, "ES", "NORMAL", false);
        won.scores[0] = 120;
        won.winner = me.id;
        won.endedReason = "FINISHED";

        Activity activity = Robolectric.buildActivity(BaseAchievementsActivity_.class).setup().get();
        ListView list = activity.findViewById(R.id.achievements_list);
        // The adapter must be set and hold exactly five items, and at least one row must be laid
        // out, because Screen.read only walks views that exist. Returning null keeps await idling.
        Screen.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 && list.getChildCount() > 0 ? list : null);
        List<String> shown = Screen.read(activity);
        assertTrue(shown.toString(), shown.containsAll(List.of("[text] First win", "[text] Achievement accomplished", "[text] Champion", "[text] 10%", "[text] 40%")));

        // Position 1 is the second entry, and the row at child index 1 is passed as the clicked
        // view.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        // The share view exists only once the detail is shown, so a non-null lookup ends the wait.
        Screen.await(() -> activity.findViewById(R.id.share));
        assertTrue(Screen.read(activity).toString(), Screen.read(activity).containsAll(List.of("[text] Win a game", "[text] 20")));
    }
}
