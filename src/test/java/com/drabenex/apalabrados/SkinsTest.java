/*
 * Signs a new user in and opens the dashboard, which puts up the skins dialog by itself. The
 * SkinManager singleton then holds one view per skin the server offers, three here, and the
 * helpers press their buttons. Each check reads the balance from GameStore and the selected skin
 * back from the server through the data source, beside what SkinManager holds as current. The
 * trial test starts over with a second user, sets that user's skin group on the server before the
 * dashboard loads, then moves the trial's start into the past to end it.
 */
package com.drabenex.apalabrados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.drabenex.apalabrados.datasource.ApalabradosDataSource_;
import com.drabenex.apalabrados.datasource.dto.SkinDTO;
import com.drabenex.apalabrados.dialog.SkinBuyedDialogFragment;
import com.drabenex.apalabrados.dialog.SkinExpiredDialogFragment;
import com.drabenex.apalabrados.dialog.SkinsDialogFragment;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.GameActivity;
import com.drabenex.apalabrados.ui.MiniShopDialogFragment;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.GameServerStub;
import stubs.server.GameStore;
import stubs.server.ServerState;
import stubs.server.SkinsResource;

/**
 * The board skins dialog that the dashboard opens the first time: the server's skins, bought with
 * coins and selected.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinsTest {

    private static GameServerStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Screen.server();
    }
    /**
     * signIn replaces store and userId, and openDashboard replaces dashboard, skins and
     * skinManager, so calling them again moves the test to a new user and screen.
     */
    private GameStore store;
    private long userId;
    private FragmentActivity dashboard;
    private SkinsDialogFragment skins;
    private SkinManager skinManager;

    @Before
    public void openSkins() throws Exception {
        signIn();
        openDashboard();
    }

    private void signIn() {
        userId = LoginDataSource_.getInstance_(RuntimeEnvironment.getApplication()).createUser("player" + System.nanoTime() + "@example.com", null).getId();
        store = GameStore.of(server.state());
    }

    private void openDashboard() {
        dashboard = (FragmentActivity) Screen.start(DashboardTabsActivity.getIntent(RuntimeEnvironment.getApplication()));
        skins = Screen.await(() -> (SkinsDialogFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag(SkinsDialogFragment.class.getName()));
        // The views list is filled once the dialog has the server's skins; waiting for three keeps
        // tests from pressing a button that is not there yet.
        skinManager = SkinManager_.getInstance_(RuntimeEnvironment.getApplication());
        Screen.await(() -> skinManager.views.size() == 3 ? true : null);
    }

    private void buy(int item) {
        // The green button asks to buy; the purchase goes ahead only after the accept button of
        // the confirm dialog is pressed.
        skinManager.views.get(item).findViewById(R.id.skin_green_button).performClick();
        DialogFragment confirm = Screen.await(() -> (DialogFragment) dashboard.getSupportFragmentManager()
                .findFragmentByTag(AcceptCancelDialogFragment.class.getName()));
        confirm.getDialog().findViewById(com.drabenex.tools.R.id.accept_button).performClick();
    }

    /**
     * Asks the server for the user's skins and returns the first one marked selected, or null when
     * none is, which is how the classic skin shows on the server.
     */
    private SkinDTO selectedOnServer() {
        for (SkinDTO skin : ApalabradosDataSource_.getInstance_(RuntimeEnvironment.getApplication()).getAvailableSkins(userId).skins) {
            if (skin.isSelected()) {
                return skin;
            }
        }
        return null;
    }

    @Test
    public void aSkinBoughtWithCoinsIsInUseAndTheClassicOneCanBeSelectedAgain() {
        SkinDTO ocean = skinManager.views.get(1).getSkin();
        buy(1);
        Screen.await(() -> dashboard.getSupportFragmentManager().findFragmentByTag(SkinBuyedDialogFragment.class.getName()));
        // The price comes from the skin DTO the view holds, so the check follows whatever the
        // server charges.
        assertEquals(GameStore.DEFAULT_COINS - ocean.getPrice(), store.coins(userId));
        assertEquals(ocean.getSkinId(), selectedOnServer().getSkinId());
        assertEquals(ocean, skinManager.getCurrentSkin());

        // The classic skin's blue button selects it again; the server then reports no skin
        // selected.
        skinManager.views.get(0).findViewById(R.id.skin_blue_button).performClick();
        Screen.await(() -> skinManager.isClassicSkin(skinManager.getCurrentSkin()) ? true : null);
        assertEquals(null, selectedOnServer());
    }

    @Test
    public void aTriedSkinIsFreeUntilTheTrialEndsThenTheGameOffersToBuyIt() {
        // The first user's dialog is closed and the looper run so it is gone before a second
        // dashboard opens.
        skins.dismissAllowingStateLoss();
        ShadowLooper.idleMainLooper();
        signIn();
        // The group must be set before the dashboard asks for skins, so that the server offers the
        // trial to this user.
        store.skinGroups.put(userId, SkinsResource.FREE_TRIAL_GROUP);
        openDashboard();
        SkinDTO ocean = skinManager.views.get(1).getSkin();
        // The yellow button starts the trial: the skin becomes selected on the server while the
        // balance stays at the default.
        skinManager.views.get(1).findViewById(R.id.skin_yellow_button).performClick();
        Screen.await(() -> selectedOnServer());
        assertEquals(ocean.getSkinId(), selectedOnServer().getSkinId());
        assertEquals(GameStore.DEFAULT_COINS, store.coins(userId));

        // Moving the trial's start back by its full length ends it on the server, and advancing
        // the looper's clock by the same span runs anything the app scheduled for the trial's end.
        store.skinTrialStarts.put(userId, System.currentTimeMillis() - SkinsResource.TRIAL_SECONDS * 1000L);
        ShadowLooper.idleMainLooper(SkinsResource.TRIAL_SECONDS, TimeUnit.SECONDS);
        ServerState.User opponent = server.state().createUser();
        opponent.username = "bea" + opponent.id;
        GameStore.Game game = store.createGame(userId, opponent.id, "es", "NORMAL", false);
        // Opening a game shows the expired-trial dialog in the game fragment's child manager; its
        // buy button charges the skin's price.
        FragmentActivity board = (FragmentActivity) Screen.start(GameActivity.getIntent(RuntimeEnvironment.getApplication(), game.id, false));
        DialogFragment expired = Screen.await(() -> (DialogFragment) board.getSupportFragmentManager().findFragmentByTag("main_tag")
                .getChildFragmentManager().findFragmentByTag(SkinExpiredDialogFragment.class.getName()));
        expired.getDialog().findViewById(R.id.buy_button).performClick();
        Screen.await(() -> store.coins(userId) == GameStore.DEFAULT_COINS - ocean.getPrice() ? true : null);
        assertTrue(selectedOnServer().isBought());
    }

    @Test
    public void aSkinTheCoinsDontReachOpensTheMiniShopAndCostsNothing() {
        // With the balance set to 30, buying skin 1 opens the mini shop instead of charging.
        store.setCoins(userId, 30);
        buy(1);
        Screen.await(() -> {
            for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
                if (f instanceof MiniShopDialogFragment) {
                    return f;
                }
            }
            return null;
        });
        assertEquals(30, store.coins(userId));
        // Nothing was bought, so the current skin is still the classic one or unset.
        assertTrue(skinManager.isClassicSkin(skinManager.getCurrentSkin()) || skinManager.getCurrentSkin() == null);
    }
}
