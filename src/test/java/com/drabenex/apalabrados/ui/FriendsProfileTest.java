package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.profile.friends.FriendsListView;
import com.drabenex.gamescommon.profile.ui.ReportActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameStore;
import stubs.server.ProfileResource;
import stubs.server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class FriendsProfileTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    static GameStore store() {
        return GameStore.of(DashboardTest.server().state());
    }

    /** The friends tab's view, once the dashboard's pager has made it. */
    static View friendsTab(Activity dashboard) {
        for (Fragment tabs : ((FragmentActivity) dashboard).getSupportFragmentManager().getFragments()) {
            for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
                if (tab instanceof ApalabradosFriendListFragment && tab.getView() != null) {
                    return tab.getView();
                }
            }
        }
        return null;
    }

    /** The list row that shows the user's name. */
    static FriendsListView row(View tab, ServerState.User user) {
        FriendsListView row = DashboardTest.find(tab, FriendsListView.class);
        return row != null && user.username.equals(((TextView) row.findViewById(R.id.friends_list_item_tittle)).getText().toString()) ? row : null;
    }

    /** Presses the accept button of the confirmation dialog with that tag. */
    static void accept(FragmentActivity activity, String tag) {
        Screen.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag)).getView()
                .findViewById(R.id.accept_button).performClick();
    }

    @Test
    public void theFriendsTabFindsAPlayerFollowsThemAndOpensTheirProfile() {
        ServerState.User bob = DashboardTest.user("bob");
        ServerState.User me = DashboardTest.signIn();
        GameStore.Game game = store().createGame(bob.id, me.id, "ES", "NORMAL", false);
        game.scores[0] = 120;
        game.winner = bob.id;
        game.endedReason = "FINISHED";
        store().createGame(me.id, DashboardTest.user("carl").id, "ES", "NORMAL", true);

        Activity dashboard = DashboardTest.dashboard();
        DashboardTest.find(dashboard.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2, false);
        View tab = Screen.await(() -> friendsTab(dashboard));
        EditText search = DashboardTest.find(tab, EditText.class);
        search.setText(bob.username);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screen.await(() -> row(tab, bob)).findViewById(R.id.friends_list_item_follow).performClick();
        Screen.await(() -> store().favoritesOf(me.id).contains(bob.id) ? true : null);

        tab.findViewById(R.id.clearFilterButton).performClick();
        Screen.await(() -> row(tab, bob)).findViewById(R.id.friends_list_item_avatar).performClick();
        Activity profile = Screen.start(shadowOf(dashboard).getNextStartedActivity());
        // bob's stats: one game won, with 120 points
        Screen.await(() -> Screen.read(profile).contains("[text] 120") ? true : null);
        String shown = Screen.read(profile).toString();
        assertTrue(shown, shown.contains("[text] You won, [text] 1, [text] You lost, [text] 0"));
        assertTrue(shown, shown.contains("[button] Following"));
    }

    @Test
    public void anotherPlayersProfileUnfollowsBlocksUnblocksAndReportsThem() {
        ServerState.User bob = DashboardTest.user("bob");
        ServerState.User me = DashboardTest.signIn();
        store().favoritesOf(me.id).add(bob.id);
        FragmentActivity profile = (FragmentActivity) Screen.start(ProfileActivity.getIntent(RuntimeEnvironment.getApplication(), bob.id, "FRIENDS_LIST"));
        Screen.await(() -> Screen.read(profile).contains("[button] Following") ? true : null);
        profile.findViewById(R.id.follow_btn).performClick();
        accept(profile, "unfriend_dialog_tag");
        Screen.await(() -> store().favoritesOf(me.id).isEmpty() ? true : null);

        shadowOf(profile).clickMenuItem(R.id.profile_option_block_user);
        accept(profile, "block_dialog_tag");
        Screen.await(() -> store().blockedBy(me.id).contains(bob.id) ? true : null);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.blockIcon).getVisibility());
        shadowOf(profile).clickMenuItem(R.id.profile_option_unblock_user);
        Screen.await(() -> store().blockedBy(me.id).isEmpty() ? true : null);
        assertEquals(View.GONE, profile.findViewById(R.id.blockIcon).getVisibility());

        shadowOf(profile).clickMenuItem(R.id.profile_option_report_user);
        Intent report = shadowOf(profile).getNextStartedActivity();
        assertEquals(ReportActivity_.class.getName(), report.getComponent().getClassName());
        Activity reportScreen = Screen.start(report);
        reportScreen.findViewById(R.id.reportItemCheat).performClick();
        // a comment under 10 characters is refused on the screen
        ((TextView) reportScreen.findViewById(R.id.inputComment)).setText("a cheater");
        reportScreen.findViewById(R.id.btnSendReport).performClick();
        assertEquals(reportScreen.getString(R.string.report_error_comment_short), ShadowToast.getTextOfLatestToast());
        assertFalse(reportScreen.isFinishing());
        ((TextView) reportScreen.findViewById(R.id.inputComment)).setText("plays with a word list");
        reportScreen.findViewById(R.id.btnSendReport).performClick();
        Screen.await(() -> ProfileResource.reportsBy(DashboardTest.server().state(), me.id).get(bob.id));
        assertEquals("2", ProfileResource.reportsBy(DashboardTest.server().state(), me.id).get(bob.id).get("reason").getAsString());
    }

    @Test
    public void theMenuOpensTheOwnProfileWithTheOwnStats() {
        ServerState.User me = DashboardTest.signIn();
        GameStore.Game game = store().createGame(me.id, DashboardTest.user("carl").id, "ES", "NORMAL", true);
        game.scores[0] = 95;
        game.winner = me.id;
        game.endedReason = "FINISHED";
        Activity dashboard = DashboardTest.dashboard();
        DashboardTest.find(dashboard.getWindow().getDecorView(), ViewPager.class).setCurrentItem(3, false);
        Screen.await(() -> (View) dashboard.findViewById(R.id.userIcon)).performClick();
        Activity profile = Screen.start(shadowOf(dashboard).getNextStartedActivity());
        Screen.await(() -> Screen.read(profile).contains("[text] 95") ? true : null);
        String shown = Screen.read(profile).toString();
        assertTrue(shown, shown.contains("[text] " + me.username) && shown.contains("[text] You won, [text] 1"));
    }
}
