/*
 * Covers the older start: the lite splash leads to LiteDashboardActivity_, and its game options,
 * dialogs, trash and pushed invitation are exercised. Server-side effects are read straight from
 * the GameStore game records, waiting until endedReason or deletedBy changes. After that, the two
 * sliding panels are opened from the header, and their texts and first entries are checked.
 * trash() finds the one trash control that has a listener.
 */
package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.R;
import com.drabenex.apalabrados.lite.LiteDashboardActivity_;
import com.drabenex.apalabrados.lite.LiteSplashActivity_;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.views.GameItemView;
import com.drabenex.gamescommon.menu.friends.view.FriendsPanelUserView;
import com.drabenex.gamescommon.menu.navigation.NavigationPanelItemView;
import com.drabenex.gamescommon.notification.NotificationListenerBinder_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameStore;
import stubs.server.ServerState;

/** The older start: the lite splash and the dashboard with its two sliding panels. */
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
        GameStore store = GameStore.of(DashboardTest.server().state());
        GameStore.Game game = store.createGame(me.id, bob.id, "ES", "NORMAL", true);
        // bob creates this game with the user as the second player, so it shows on the dashboard
        // as an invitation.
        GameStore.Game invitation = store.createGame(bob.id, me.id, "ES", "NORMAL", false);

        // Screen.follow goes from the lite splash to the screen it starts; it must be the lite
        // dashboard.
        Activity dashboard = Screen.follow(Robolectric.buildActivity(LiteSplashActivity_.class).setup().get(), 1);
        assertEquals(LiteDashboardActivity_.class, dashboard.getClass());
        Screen.await(() -> DashboardTest.find(dashboard.getWindow().getDecorView(), GameItemView.class));
        assertTrue(Screen.read(dashboard).toString().contains(bob.username));
        // A game's chat option opens the older chat with the opponent.
        DashboardTest.option(dashboard, game.id, com.drabenex.gamescommon.R.id.game_option_chat);
        assertEquals(ChatActivity_.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Its resign option and a tap on an invitation ask first, in the dashboard's own dialogs; the server then ends each game.
        DashboardTest.option(dashboard, game.id, com.drabenex.gamescommon.R.id.game_option_resign);
        // The resign only reaches the server once the dialog's accept button is pressed.
        DashboardTest.dialogButton(com.drabenex.tools.R.id.accept_button);
        Screen.await(() -> "RESIGNED".equals(game.endedReason) ? true : null);
        DashboardTest.item(dashboard, invitation.id).performClick();
        // Answering the invitation's dialog with button_2 rejects it, which the server records as
        // REJECTED.
        DashboardTest.dialogButton(com.drabenex.tools.R.id.button_2);
        Screen.await(() -> "REJECTED".equals(invitation.endedReason) ? true : null);
        // The trash of the finished games removes them once confirmed; a pushed invitation asks before its link opens.
        Screen.await(() -> trash(dashboard.getWindow().getDecorView())).performClick();
        DashboardTest.dialogButton(com.drabenex.tools.R.id.accept_button);
        // Confirming the trash deletes both ended games for the user; each game's deletedBy then
        // holds the user's id.
        Screen.await(() -> game.deletedBy.contains(me.id) && invitation.deletedBy.contains(me.id) ? true : null);
        Bundle push = new Bundle();
        push.putString("data.TYPE", "USER_INVITE");
        push.putString("data.LNK", "https://example.com/invite");
        // A pushed USER_INVITE with a link goes through the dashboard's dialog, and the link is
        // opened as the started intent's data only after it is accepted.
        NotificationListenerBinder_.getInstance_(dashboard).broadcastNotification(push);
        DashboardTest.dialogButton(com.drabenex.tools.R.id.accept_button);
        assertEquals("https://example.com/invite", shadowOf(dashboard).getNextStartedActivity().getDataString());

        // The settings header opens the menu panel, which is checked by the texts it shows.
        dashboard.findViewById(R.id.ll_settings).performClick();
        String menu = Screen.read(dashboard).toString();
        assertTrue(menu, menu.contains("[text] Shop") && menu.contains("[text] Settings") && menu.contains("[text] Help"));
        // find returns the first navigation item, and that item opens the profile.
        DashboardTest.find(dashboard.getWindow().getDecorView(), NavigationPanelItemView.class).performClick();
        assertEquals(ProfileActivity_.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        dashboard.findViewById(R.id.ll_friends).performClick();
        String friends = Screen.read(dashboard).toString();
        // Once the friends panel is open, the menu panel's Shop entry is no longer among the shown
        // texts.
        assertTrue(friends, friends.contains("[button] Search") && !friends.contains("[text] Shop"));
        // The opponent of the player's game is suggested in the friends panel.
        Screen.await(() -> DashboardTest.find(dashboard.getWindow().getDecorView(), FriendsPanelUserView.class));
    }

    /** The trash of the finished games' header (the other headers' trash does nothing). */
    private static View trash(View view) {
        // Several headers show a view with this id; only the one with a click listener counts.
        if (view.getId() == R.id.item_trash && view.hasOnClickListeners()) {
            return view;
        }
        // The loop condition keeps leaf views out of the loop, so the search is depth-first and
        // returns the first match in tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = trash(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
