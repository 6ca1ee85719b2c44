/*
 * These Robolectric tests cover the friends tab, other players' and the own profile, the report
 * screen, and the profile's friends and blocked-users lists, all against a stub server started
 * once for the class. Each test signs in and seeds the GameStore built over that server's state.
 * It then opens a screen through the dashboard or Screen.start and acts through views, menu items
 * and confirmation dialogs. Finally it waits with Screen.await until the store or the rendered
 * text shows the result. Several static helpers here are shared with FriendsListMenuTest, so their
 * null-while-not-ready contract matters to both classes.
 */
package com.drabenex.apalabrados.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.profile.friends.FriendsListView;
import com.drabenex.gamescommon.profile.ui.ReportActivity_;
import com.drabenex.gamescommon.user.UserGridView;
import com.drabenex.gamescommon.user.adapter.UserGridAdapter;
import com.drabenex.gamescommon.view.InviteFacebookButton;
import com.drabenex.tools.widget.adapter.ListItem;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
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

    /**
     * Each call asks GameStore.of for the store of DashboardTest's server state, so seeding and
     * checks both read the same server the app talks to.
     */
    static GameStore store() {
        return GameStore.of(DashboardTest.server().state());
    }

    /** The friends tab's view, once the dashboard's pager has made it. */
    static View friendsTab(Activity dashboard) {
        // The result is null while no friends fragment with a view exists, which is why callers
        // wrap this in Screen.await.
        Fragment tab = friendsFragment(dashboard);
        return tab == null ? null : tab.getView();
    }

    static Fragment friendsFragment(Activity dashboard) {
        // The pager's tabs live in the child managers of the activity's fragments, so the search
        // goes one level down from the support FragmentManager.
        for (Fragment tabs : ((FragmentActivity) dashboard).getSupportFragmentManager().getFragments()) {
            for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
                // A friends fragment that exists but has not built its view yet is skipped, so
                // callers only get a fragment whose views can be clicked.
                if (tab instanceof ApalabradosFriendListFragment && tab.getView() != null) {
                    return tab;
                }
            }
        }
        return null;
    }

    /** Opens the dashboard's friends tab and searches the user there. */
    static View search(Activity dashboard, ServerState.User user) {
        // Page 2 is the friends tab, and false switches to it without a smooth scroll.
        DashboardTest.find(dashboard.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2, false);
        View tab = Screen.await(() -> friendsTab(dashboard));
        EditText search = DashboardTest.find(tab, EditText.class);
        search.setText(user.username);
        // Firing the IME search action on the field starts the search the way the keyboard's
        // search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return tab;
    }

    /** The list row that shows the user's name. */
    static FriendsListView row(View tab, ServerState.User user) {
        // Only the one FriendsListView that DashboardTest.find returns is checked. The result is
        // null both when no row exists and when that row shows another name, so a different user's
        // row counts as absent.
        FriendsListView row = DashboardTest.find(tab, FriendsListView.class);
        return row != null && user.username.equals(((TextView) row.findViewById(R.id.friends_list_item_tittle)).getText().toString()) ? row : null;
    }

    /** Presses the accept button of the confirmation dialog with that tag. */
    static void accept(FragmentActivity activity, String tag) {
        // The confirmation fragment can appear after a delay, so its lookup by tag goes through
        // Screen.await before its accept button is clicked.
        Screen.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag)).getView()
                .findViewById(R.id.accept_button).performClick();
    }

    @Test
    public void theFriendsTabFindsAPlayerFollowsThemAndOpensTheirProfile() {
        ServerState.User bob = DashboardTest.user("bob");
        ServerState.User me = DashboardTest.signIn();
        // Bob is the game's first player, so scores[0] is his score. Together with the winner and
        // ended reason, this gives the 120 points and the won and lost counts the profile is
        // checked for later.
        GameStore.Game game = store().createGame(bob.id, me.id, "ES", "NORMAL", false);
        game.scores[0] = 120;
        game.winner = bob.id;
        game.endedReason = "FINISHED";
        store().createGame(me.id, DashboardTest.user("carl").id, "ES", "NORMAL", true);

        Activity dashboard = DashboardTest.dashboard();
        View tab = search(dashboard, bob);
        Screen.await(() -> row(tab, bob)).findViewById(R.id.friends_list_item_follow).performClick();
        // The follow click only counts once the server's favourites for the signed-in user contain
        // bob.
        Screen.await(() -> store().favoritesOf(me.id).contains(bob.id) ? true : null);

        // Clearing the filter returns the tab to the friends list, where bob now appears because
        // he is followed.
        tab.findViewById(R.id.clearFilterButton).performClick();
        Screen.await(() -> row(tab, bob)).findViewById(R.id.friends_list_item_avatar).performClick();
        // The avatar tap records an intent on the dashboard, and Screen.start launches that intent
        // as the profile screen.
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
        // The profile is opened directly with bob's id and the "FRIENDS_LIST" source, skipping the
        // dashboard.
        FragmentActivity profile = (FragmentActivity) Screen.start(ProfileActivity.getIntent(RuntimeEnvironment.getApplication(), bob.id, "FRIENDS_LIST"));
        Screen.await(() -> Screen.read(profile).contains("[button] Following") ? true : null);
        // On a followed player's profile, the follow button asks for confirmation under
        // "unfriend_dialog_tag" before unfollowing.
        profile.findViewById(R.id.follow_btn).performClick();
        accept(profile, "unfriend_dialog_tag");
        Screen.await(() -> store().favoritesOf(me.id).isEmpty() ? true : null);

        // Blocking goes through a confirmation dialog, while the unblock menu item below acts
        // without one.
        shadowOf(profile).clickMenuItem(R.id.profile_option_block_user);
        accept(profile, "block_dialog_tag");
        Screen.await(() -> store().blockedBy(me.id).contains(bob.id) ? true : null);
        // The block icon's visibility follows the block state: VISIBLE after blocking, GONE after
        // unblocking.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.blockIcon).getVisibility());
        shadowOf(profile).clickMenuItem(R.id.profile_option_unblock_user);
        Screen.await(() -> store().blockedBy(me.id).isEmpty() ? true : null);
        assertEquals(View.GONE, profile.findViewById(R.id.blockIcon).getVisibility());

        shadowOf(profile).clickMenuItem(R.id.profile_option_report_user);
        Intent report = shadowOf(profile).getNextStartedActivity();
        assertEquals(ReportActivity_.class.getName(), report.getComponent().getClassName());
        Activity reportScreen = Screen.start(report);
        // The cheat reason is picked here; it reaches the server as reason "2", which the final
        // assertion checks.
        reportScreen.findViewById(R.id.reportItemCheat).performClick();
        // a comment under 10 characters is refused on the screen
        ((TextView) reportScreen.findViewById(R.id.inputComment)).setText("a cheater");
        reportScreen.findViewById(R.id.btnSendReport).performClick();
        // The too-short comment is refused with a toast, and the report screen stays open.
        assertEquals(reportScreen.getString(R.string.report_error_comment_short), ShadowToast.getTextOfLatestToast());
        assertFalse(reportScreen.isFinishing());
        ((TextView) reportScreen.findViewById(R.id.inputComment)).setText("plays with a word list");
        reportScreen.findViewById(R.id.btnSendReport).performClick();
        // The await returns once the server holds a report from the signed-in user about bob.
        Screen.await(() -> ProfileResource.reportsBy(DashboardTest.server().state(), me.id).get(bob.id));
        assertEquals("2", ProfileResource.reportsBy(DashboardTest.server().state(), me.id).get(bob.id).get("reason").getAsString());
    }

    @Test
    public void theMenuOpensTheOwnProfileWithTheOwnStats() {
        ServerState.User me = DashboardTest.signIn();
        // As first player and winner with 95 points, the signed-in user should see one win and 95
        // on the own profile.
        GameStore.Game game = store().createGame(me.id, DashboardTest.user("carl").id, "ES", "NORMAL", true);
        game.scores[0] = 95;
        game.winner = me.id;
        game.endedReason = "FINISHED";
        Activity dashboard = DashboardTest.dashboard();
        // Page 3 of the pager holds the user icon that opens the own profile.
        DashboardTest.find(dashboard.getWindow().getDecorView(), ViewPager.class).setCurrentItem(3, false);
        Screen.await(() -> (View) dashboard.findViewById(R.id.userIcon)).performClick();
        Activity profile = Screen.start(shadowOf(dashboard).getNextStartedActivity());
        Screen.await(() -> Screen.read(profile).contains("[text] 95") ? true : null);
        String shown = Screen.read(profile).toString();
        assertTrue(shown, shown.contains("[text] " + me.username) && shown.contains("[text] You won, [text] 1"));
        // the own profile's menu offers the account and a new picture but no blocking of oneself
        Menu menu = new RoboMenu(profile);
        // A RoboMenu is passed to the panel callbacks by hand, so the activity's options-menu
        // creation and preparation run without a real action bar.
        profile.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        profile.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertTrue(menu.findItem(R.id.profile_option_account).isVisible());
        assertTrue(menu.findItem(R.id.profile_option_change_image).isVisible());
        assertFalse(menu.findItem(R.id.profile_option_block_user).isVisible());
    }

    @Test
    public void theFriendsTabShowsTheRecentlySearchedPlayersWhenTheSearchFieldIsFocused() throws InterruptedException {
        ServerState.User bob = DashboardTest.user("bob");
        // Bob is created but not followed, and the signed-in user is given a game with carl.
        store().createGame(DashboardTest.signIn().id, DashboardTest.user("carl").id, "ES", "NORMAL", true);
        Activity dashboard = DashboardTest.dashboard();
        View tab = search(dashboard, bob);
        // Bob's avatar is tapped after the search found him. The later checks expect him among the
        // recent searches.
        Screen.await(() -> row(tab, bob)).findViewById(R.id.friends_list_item_avatar).performClick();
        tab.findViewById(R.id.clearFilterButton).performClick();
        // Idling the main looper runs the work the clear click posted, so the synchronous
        // assertion sees the refreshed list.
        ShadowLooper.idleMainLooper();
        // After clearing, only friends are listed, and bob is not one.
        assertNull("bob is no friend", row(tab, bob));

        // Focusing the empty search field is what shows the recent-searches list.
        DashboardTest.find(tab, EditText.class).requestFocus();
        Screen.await(() -> row(tab, bob));
        assertTrue(Screen.read(dashboard).toString(), Screen.read(dashboard).contains("[text] Recent searches"));

        // searching with the empty field neither filters nor asks the server: the recent list stays
        DashboardTest.find(tab, EditText.class).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The fixed sleep and idle give any posted work or request time to finish. The non-null
        // check therefore shows that the list did not change within that time.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNotNull("bob is still listed as recently searched", row(tab, bob));
    }

    @Test
    public void theFriendsTabInvitesFacebookFriendsThroughTheGameRequestDialog() {
        ServerState.User me = DashboardTest.user("ana");
        // The Facebook id matches the user id of the access token set below.
        me.facebookId = "1001";
        // Sign-in goes through the login data source with this user's credentials instead of
        // DashboardTest.signIn, so the Facebook id set above belongs to the signed-in user.
        LoginDataSource_.getInstance_(RuntimeEnvironment.getApplication()).login(me.email, me.password);
        // installed (the system grants INTERNET) and signed in to Facebook as the SDK's login screen leaves it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(), "1001",
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, null, null, null));
        store().createGame(me.id, DashboardTest.user("carl").id, "ES", "NORMAL", true);
        // The current AccessToken is process-wide, so the finally block clears it even when an
        // assertion fails. Without this, later tests would see a Facebook session.
        try {
            Activity dashboard = DashboardTest.dashboard();
            DashboardTest.find(dashboard.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2, false);
            View tab = Screen.await(() -> friendsTab(dashboard));
            // no friends yet: the tab offers the invitation
            Screen.await(() -> tab.findViewById(R.id.fb_invite_button).isShown() ? true : null);
            tab.findViewById(R.id.fb_invite_button).performClick();
            // The invite button starts Facebook's activity for a result, which Robolectric records
            // instead of running.
            ShadowActivity.IntentForResult request = shadowOf(dashboard).getNextStartedActivityForResult();
            assertEquals("com.facebook.FacebookActivity", request.intent.getComponent().getClassName());

            // The fake reply carries a request id and one recipient. NativeProtocol wraps it as a
            // protocol result for the original request, and it is delivered to the dashboard as
            // RESULT_OK.
            Bundle sent = new Bundle();
            sent.putString("request", "77");
            sent.putString("to[0]", "2002");
            shadowOf(dashboard).receiveResult(request.intent, Activity.RESULT_OK,
                    NativeProtocol.createProtocolResultIntent(request.intent, sent, null));
            // A successful game request ends in the invite-success toast.
            assertEquals(dashboard.getString(R.string.facebook_invite_success), ShadowToast.getTextOfLatestToast());
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Test
    public void theProfilesFriendsAndBlockedUsersListsShowThePlayersAndOpenTheirProfiles() {
        ServerState.User bob = DashboardTest.user("bob");
        ServerState.User carl = DashboardTest.user("carl");
        ServerState.User me = DashboardTest.signIn();
        // Bob's favourites hold carl, so bob's friends list shows carl. The signed-in user's
        // blocked set holds bob, so the blocked list shows bob.
        store().favoritesOf(bob.id).add(carl.id);
        store().blockedBy(me.id).add(bob.id);
        Intent friends = ProfileFriendsActivity.getIntent(RuntimeEnvironment.getApplication(), bob.id, bob.username, false);
        // The opened profile must carry carl's id as its "userId" extra; a missing extra would
        // read as 0 and fail.
        assertEquals(carl.id, openFirst(Screen.start(friends), carl).getLongExtra("userId", 0));
        Intent blocked = ProfileBlockedUsersActivity.getIntent(RuntimeEnvironment.getApplication());
        assertEquals(bob.id, openFirst(Screen.start(blocked), bob).getLongExtra("userId", 0));
    }

    @Test
    public void aPlayerUnblockedFromTheBlockedUsersListLeavesIt() {
        ServerState.User bob = DashboardTest.user("bob");
        ServerState.User me = DashboardTest.signIn();
        store().blockedBy(me.id).add(bob.id);
        FragmentActivity list = (FragmentActivity) Screen.start(ProfileBlockedUsersActivity.getIntent(RuntimeEnvironment.getApplication()));
        Screen.await(() -> Screen.read(list).toString().contains(bob.username) ? true : null);
        // The grid shows no unblock button, so the row's action is called as its button would.
        ProfileBlockedUsersFragment blocked = (ProfileBlockedUsersFragment) list.getSupportFragmentManager().findFragmentByTag("main_tag");
        // The row is built from a UserDTO that carries only bob's id, at position 0, with no view.
        blocked.onUserActionClick(new ListItem<>(blocked.new ListableBlockedUser(new UserDTO(bob.id)), 0), null);
        accept(list, "unblock_dialog_tag");
        Screen.await(() -> store().blockedBy(me.id).isEmpty() ? true : null);
        // The ternary is inverted here: the await only gets a value once bob's name has left the
        // rendered list.
        Screen.await(() -> Screen.read(list).toString().contains(bob.username) ? null : true);
    }

    /**
     * A grid cell whose user has no id is an invite placeholder, shown in a list with callbacks and
     * tapped as id -1.
     */
    @Test
    public void aGridCellWithNoUserIdIsAnInvitePlaceholder() {
        UserGridAdapter adapter = new UserGridAdapter(RuntimeEnvironment.getApplication());
        // A UserDTO made with no arguments has no user id, which is the case under test.
        adapter.setUsers(Collections.singletonList(new UserDTO()));
        // An empty callback is enough to make the adapter treat the grid as a list with callbacks.
        adapter.setCallback((user, shownIn) -> { });
        // A FrameLayout is given as the parent so the cell can be inflated against a real
        // ViewGroup.
        assertTrue(adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())) instanceof InviteFacebookButton);
        assertEquals(-1, adapter.getItemId(0));
    }

    /** Waits for the user in the list's grid, taps the first cell and gives the profile it opens. */
    static Intent openFirst(Activity list, ServerState.User user) {
        // The grid is only tapped once the user's name shows on screen, so its first child exists.
        Screen.await(() -> Screen.read(list).toString().contains(user.username) ? true : null);
        UserGridView grid = DashboardTest.find(list.getWindow().getDecorView(), UserGridView.class);
        // The click passes child 0, position 0 and the adapter's id for that position, as a real
        // tap on the first cell would.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        // Robolectric gives the intent the tap recorded, or null when nothing was started.
        return shadowOf(list).getNextStartedActivity();
    }
}
