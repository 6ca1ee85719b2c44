/*
 * A single test checks the friends tab's long-press menu. It seeds a followed player and a game
 * and opens the dashboard on its friends page. It then long-presses the player's row, picks the
 * menu's one entry and confirms the unfriend dialog. Finally it waits until both the stored
 * favourites and the row are gone. The screen helpers come from DashboardTest and
 * FriendsProfileTest, and the stub server is started once for the class.
 */
package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.gamescommon.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServerState;

/**
 * The friends tab's long-press menu. A class of its own: the dashboards of earlier tests stay
 * resumed, and their friends tabs, still registered for friend updates, would take the refresh
 * of the list that a removal forces.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsListMenuTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    @Test
    public void theFriendsTabsLongPressMenuRemovesAFollowedPlayer() {
        ServerState.User bob = DashboardTest.user("bob");
        ServerState.User me = DashboardTest.signIn();
        // The friendship is written straight into the server's store, so the row is there without
        // pressing a follow button first.
        FriendsProfileTest.store().favoritesOf(me.id).add(bob.id);
        FriendsProfileTest.store().createGame(me.id, DashboardTest.user("carl").id, "ES", "NORMAL", true);
        Activity dashboard = DashboardTest.dashboard();
        // Page 2 of the dashboard's pager is the friends tab in these tests, and passing false
        // jumps there without a smooth scroll.
        DashboardTest.find(dashboard.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2, false);
        View tab = Screen.await(() -> FriendsProfileTest.friendsTab(dashboard));
        Screen.await(() -> FriendsProfileTest.row(tab, bob)).performLongClick();
        // The long press shows its menu as an AlertDialog, and Robolectric keeps it as the latest
        // dialog for the test to inspect.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's list adapter holds the MenuItem objects themselves, so the title can be
        // compared with the string resource.
        MenuItem remove = (MenuItem) menu.getListView().getAdapter().getItem(0);
        assertEquals(dashboard.getString(R.string.remove_from_friends), remove.getTitle().toString());
        // A count of 1 means removal is the only action the menu offers for a followed player.
        assertEquals(1, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(0);
        Fragment list = FriendsProfileTest.friendsFragment(dashboard);
        // The unfriend confirmation is looked up in the friends fragment's own FragmentManager,
        // not the activity's, by its tag.
        Screen.await(() -> list.getFragmentManager().findFragmentByTag("unfriend_dialog_tag")).getView()
                .findViewById(R.id.accept_button).performClick();
        // The ternary yields null while bob is still stored as a favourite, so the await is only
        // handed a value once the removal has reached the server.
        Screen.await(() -> FriendsProfileTest.store().favoritesOf(me.id).isEmpty() ? true : null);
        // row gives null once the list no longer shows bob first, which is the sign that the tab
        // refreshed after the removal.
        Screen.await(() -> FriendsProfileTest.row(tab, bob) == null ? true : null);
    }
}
