package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.drabenex.R;
import com.drabenex.apalabrados.lite.LiteDashboardActivity_;
import com.drabenex.apalabrados.lite.LiteSplashActivity_;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.views.GameItemView;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelUserView;
import com.drabenex.gamescommon.menu.navigation.NavigationPanelItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameStore;
import stubs.server.ServerState;

/** The older (G2) start: the lite splash and the dashboard with its two sliding panels. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuDashboardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    @Test
    public void theLiteSplashOpensTheGamesAndThePanelsOpenFromTheHeader() {
        ServerState.User bob = DashboardTest.user("bob");
        ServerState.User me = DashboardTest.signIn();
        GameStore.of(DashboardTest.server().state()).createGame(me.id, bob.id, "ES", "NORMAL", true);

        Activity dashboard = Screen.follow(Robolectric.buildActivity(LiteSplashActivity_.class).setup().get(), 1);
        assertEquals(LiteDashboardActivity_.class, dashboard.getClass());
        Screen.await(() -> DashboardTest.find(dashboard.getWindow().getDecorView(), GameItemView.class));
        assertTrue(Screen.read(dashboard).toString().contains(bob.username));

        dashboard.findViewById(R.id.ll_settings).performClick();
        String menu = Screen.read(dashboard).toString();
        assertTrue(menu, menu.contains("[text] Shop") && menu.contains("[text] Settings") && menu.contains("[text] Help"));
        DashboardTest.find(dashboard.getWindow().getDecorView(), NavigationPanelItemView.class).performClick();
        assertEquals(ProfileActivity_.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        dashboard.findViewById(R.id.ll_friends).performClick();
        String friends = Screen.read(dashboard).toString();
        assertTrue(friends, friends.contains("[button] Search") && !friends.contains("[text] Shop"));
        // The opponent of the player's game is suggested in the friends panel.
        Screen.await(() -> DashboardTest.find(dashboard.getWindow().getDecorView(), FriendsPanelUserView.class));
    }
}
