/*
 * Drives the app through Robolectric against the server that Screen starts, and checks two prompts
 * that send the user to the market. In the first test the profile's version status is set to
 * FORCE_UPDATE, which hides the games list behind an uncancelable dialog whose accept button opens
 * the market URL. The second test seeds the usage count so that the next confirmed pass shows the
 * rating dialog. Both tests find the opened store through storeOpenedBy, which drains the
 * activity's queue of started intents.
 */
package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.drabenex.apalabrados.UsageLogger;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.apalabrados.views.GameItemView;
import com.drabenex.tools.IApplicationMarket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.GameStore;
import stubs.server.ProfileResource;
import stubs.server.ServerState;

/** The version check of the games list and the rate-the-app prompt of the game screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndRateTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once for the class. Both tests then reach the server's state through
        // DashboardTest.server().
        Screen.server();
    }

    @Test
    public void aForcedUpdateKeepsTheGamesHiddenAndItsOnlyButtonOpensTheStore() {
        // Set before sign-in and before the splash screen starts, so the dashboard's version check
        // already sees the forced update.
        ProfileResource.setVersionStatus(DashboardTest.server().state(), "FORCE_UPDATE");
        try {
            DashboardTest.signIn();
            // The splash screen is fully set up, and Screen.follow moves on to the activity it
            // started. That activity is cast to reach its support fragment manager.
            FragmentActivity dashboard = (FragmentActivity) Screen.follow(Robolectric.buildActivity(SplashActivity_.class).setup().get(), 1);
            // Polls until the dialog is attached, because the version check completes after the
            // dashboard has opened.
            DialogFragment dialog = Screen.await(() -> (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("force_update_dialog"));
            assertFalse(dialog.isCancelable());
            // A null result means no game row was inflated anywhere in the window.
            assertNull(DashboardTest.find(dashboard.getWindow().getDecorView(), GameItemView.class));
            dialog.getView().findViewById(R.id.accept_button).performClick();
            assertEquals(((IApplicationMarket) dashboard.getApplication()).getMarketURL(), storeOpenedBy(dashboard));
        } finally {
            // Restored in finally so a failed assertion does not leave the forced update in the
            // server state that the other tests use.
            ProfileResource.setVersionStatus(DashboardTest.server().state(), "OK");
        }
    }

    @Test
    public void theTenthTurnPromptsForARatingWhichOpensTheStoreAndEndsThePrompts() {
        ServerState.User bob = DashboardTest.user("bob");
        ServerState.User me = DashboardTest.signIn();
        GameStore.Game game = GameStore.of(DashboardTest.server().state()).createGame(me.id, bob.id, "ES", "NORMAL", false);
        Context app = RuntimeEnvironment.getApplication();
        // nine turns counted before this one
        app.getSharedPreferences("AppUsageLogger", Context.MODE_PRIVATE).edit().putInt("event_count", 9).commit();
        // Called after the count is written, so UsageLogger starts from nine and counts the pass
        // below as the tenth event.
        UsageLogger.initialize(app);
        FragmentActivity screen = (FragmentActivity) Screen.start(GameActivity.getIntent(app, game.id, false));
        GameFragment fragment = (GameFragment) screen.getSupportFragmentManager().findFragmentByTag("main_tag");
        // Waits for the game to load so that the pass button acts on a loaded game.
        Screen.await(() -> fragment.getGame());

        screen.findViewById(R.id.btn_pass).performClick();
        FragmentManager dialogs = fragment.getChildFragmentManager();
        // Accepting the pass dialog ends the turn. The rating dialog then appears under the same
        // child fragment manager.
        Screen.await(() -> (DialogFragment) dialogs.findFragmentByTag("confirm_pass_dialog")).getView().findViewById(R.id.accept_button).performClick();
        DialogFragment rate = Screen.await(() -> (DialogFragment) dialogs.findFragmentByTag("rate_app_dialog"));
        rate.getView().findViewById(R.id.button_1).performClick();

        assertEquals(((IApplicationMarket) screen.getApplication()).getMarketURL(), storeOpenedBy(screen));
        // Opening the store from the prompt switches further prompts off.
        assertFalse(UsageLogger.isPromptTime());
    }

    private static String storeOpenedBy(Activity activity) {
        // Pops started intents until one has ACTION_VIEW, discarding any others on the way. Null
        // is returned when the queue runs out, and the assertEquals calls then fail.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                return String.valueOf(next.getData());
            }
        }
        return null;
    }
}
