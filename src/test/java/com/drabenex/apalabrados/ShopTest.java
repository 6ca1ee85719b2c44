/*
 * Opens the shop screen for a fresh user whose local balance is set to 40 in preferences, then
 * checks the pack list and the shown balance. It buys with the default billing and checks that the
 * refusal changes neither the local nor the server balance, and that accepting the refusal
 * finishes the screen.
 */
package com.drabenex.apalabrados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.ShopActivity;
import com.drabenex.gamescommon.DrabenexGamesPreferences_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.GameServerStub;
import stubs.server.GameStore;

/**
 * The shop screen lists the stand-in server's coin packs; the billing stand-in sells nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static GameServerStub server;
    private long userId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Screen.server();
    }

    @Before
    public void signIn() throws Exception {
        // A new user per test, via a nanoTime-stamped address.
        userId = LoginDataSource_.getInstance_(RuntimeEnvironment.getApplication()).createUser("player" + System.nanoTime() + "@example.com", null).getId();
    }

    @Test
    public void aPurchaseTheStoreRefusesLeavesTheCoinsAndTheShopCloses() {
        DrabenexGamesPreferences_ preferences = DrabenexGamesPreferences_.getInstance_(RuntimeEnvironment.getApplication());
        // The shop shows the balance stored under COINS in preferences, which is why the screen
        // reads 40 while the server still holds the default.
        preferences.putLong("COINS", 40);
        FragmentActivity shop = (FragmentActivity) Screen.start(ShopActivity.getIntent(RuntimeEnvironment.getApplication()));

        // The list is filled after the screen starts; the supplier answers it only once it has
        // rows.
        ViewGroup items = Screen.await(() -> {
            ViewGroup list = shop.findViewById(R.id.shop_items);
            return list.getChildCount() > 0 ? list : null;
        });
        assertEquals(4, items.getChildCount());
        assertTrue(Screen.read(shop).contains("[text] 40"));

        items.getChildAt(0).findViewById(com.facebook.ads.R.id.buyButton).performClick();
        DialogFragment unsupported = Screen.await(() -> (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("unsupported_dialog"));
        assertEquals(40, preferences.getLong("COINS", 0));
        assertEquals(GameStore.DEFAULT_COINS, GameStore.of(server.state()).coins(userId));

        // Accepting the refusal closes the whole shop, not just the dialog.
        unsupported.getDialog().findViewById(com.drabenex.tools.R.id.accept_button).performClick();
        assertTrue(shop.isFinishing());
    }
}
