/*
 * Drives the game screen's extras through the UI against a GameServerStub shared by the class. It
 * checks both the coin balance GameStore keeps for the user and the one the extras bar shows. Each
 * test gets a fresh user, opponent and game from openGame. open() stores the game, the activity
 * and the loaded GameFragment in fields that the click and dialog helpers read, so it must run
 * before them and again whenever a test switches games. Dialogs are found by tag in the game
 * fragment's child manager, except the mini shop, which sits in the activity's manager. The last
 * test swaps in a billing service that issues a buy intent, then answers it with a signed
 * purchase.
 */
package com.drabenex.apalabrados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.drabenex.apalabrados.datasource.dto.ExtraStockPileDTO;
import com.drabenex.apalabrados.dialog.ExtraStockPileDialog;
import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.GameActivity;
import com.drabenex.apalabrados.ui.GameActivity_;
import com.drabenex.apalabrados.ui.MiniShopDialogFragment;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.apalabrados.ui.game.enums.DialogTag;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.shop.ShopManager_;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import stubs.server.GameServerStub;
import stubs.server.GameStore;
import stubs.server.ServerState;

/**
 * The game screen's extras (letters left, validator, definitions) bought on a game of the
 * game-server stand-in, and the mini shop that opens when the coins don't reach.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    /**
     * Started once per class by Screen.server() and read by openGame for its state.
     */
    private static GameServerStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Screen.server();
    }
    /**
     * Per-test state: openGame fills store and userId, while open() replaces game, activity and
     * fragment, so after a second open() every helper acts on the newest game.
     */
    private GameStore store;
    private long userId;
    private GameStore.Game game;
    private FragmentActivity activity;
    private GameFragment fragment;

    @Before
    public void openGame() throws Exception {
        // A nanoTime-stamped address makes every test sign up a new user, so coin balances and
        // first-use offers start over in each test.
        userId = LoginDataSource_.getInstance_(RuntimeEnvironment.getApplication()).createUser("player" + System.nanoTime() + "@example.com", null).getId();
        store = GameStore.of(server.state());
        ServerState.User opponent = server.state().createUser();
        // The opponent's username is built from its id, so each test's opponent gets a distinct
        // one.
        opponent.username = "bea" + opponent.id;
        open(store.createGame(userId, opponent.id, "es", "NORMAL", false));
    }

    private void open(GameStore.Game game) {
        this.game = game;
        activity = (FragmentActivity) Screen.start(GameActivity.getIntent(RuntimeEnvironment.getApplication(), game.id, false));
        // Scans the activity's fragments for a GameFragment whose game has already loaded; until
        // one has, the supplier answers null, so tests never act on an empty board.
        fragment = Screen.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof GameFragment && ((GameFragment) f).getGame() != null) {
                    return (GameFragment) f;
                }
            }
            return null;
        });
    }

    /**
     * Finds a dialog by tag among the game fragment's child fragments and answers it only once it
     * is added and has a view, because callers go straight to its views; the cast to T is
     * unchecked.
     */
    private <T extends Fragment> T dialog(String tag) {
        return Screen.await(() -> {
            Fragment f = fragment.getChildFragmentManager().findFragmentByTag(tag);
            return f != null && f.isAdded() && f.getView() != null ? (T) f : null;
        });
    }

    /**
     * Variant for a controller the test builds itself: after a recreate the activity and fragment
     * are new objects, so both fields are read again, the fragment by its main_tag tag.
     */
    private void click(int extraButton, ActivityController<GameActivity_> screen) {
        activity = screen.get();
        fragment = Screen.await(() -> (GameFragment) activity.getSupportFragmentManager().findFragmentByTag("main_tag"));
        // Waits until the new fragment has its game and no dictionary dialog is left in its child
        // manager, so the click below opens a fresh dialog instead of finding the one from before
        // the recreate.
        Screen.await(() -> fragment.getGame() != null && fragment.getChildFragmentManager().findFragmentByTag(DialogTag.GET_DICTIONARY.getValue()) == null ? true : null);
        click(extraButton);
    }

    private void click(int extraButton) {
        // Each extra button is a container; the click goes to its inner lyt_button view.
        activity.findViewById(extraButton).findViewById(R.id.lyt_button).performClick();
    }

    /**
     * The ids belong to the dialog's window, so the lookup goes through getDialog() rather than
     * the fragment's view.
     */
    private static void clickButton(Fragment dialog, int id) {
        ((DialogFragment) dialog).getDialog().findViewById(id).performClick();
    }

    @Test
    public void lettersLeftShowsTheBagForItsCoinsAndAgainForFreeInTheSameTurn() {
        click(R.id.extra_letters_button);
        // Pressing button_3 of the GET_STOCKPILE offer is what leads to the STOCKPILE dialog and
        // to the charge checked below.
        clickButton(dialog(DialogTag.GET_STOCKPILE.getValue()), R.id.button_3);

        ExtraStockPileDialog shown = dialog(DialogTag.STOCKPILE.getValue());
        // The dialog's arguments carry the pile as a DTO of counts; summing its values must give
        // the number of tiles left in the server's bag.
        ExtraStockPileDTO pile = (ExtraStockPileDTO) shown.getArguments().getSerializable("stockPile");
        int left = 0;
        for (int n : pile.values()) {
            left += n;
        }
        assertEquals(game.bag.size(), left);
        // The same balance is checked on the server's store and on the extras bar, so the charge
        // reached both.
        assertEquals(85, store.coins(userId));
        assertEquals(85, fragment.getExtrasBar().getCoins());

        shown.dismiss();
        // Waits until the dismissed dialog is detached, so the next click reopens it instead of
        // finding it still shown.
        Screen.await(() -> shown.isAdded() ? null : true);
        // A second click in the same turn shows the bag straight away, with no offer dialog to
        // confirm, and the balance stays at 85.
        click(R.id.extra_letters_button);
        assertNotNull(dialog(DialogTag.STOCKPILE.getValue()));
        assertEquals(85, store.coins(userId));
    }

    @Test
    public void theValidatorIsFreeTheFirstTimeThenCostsCoins() {
        // No click precedes this: the GET_VALIDATOR offer comes up on its own when the first game
        // opens.
        clickButton(dialog(DialogTag.GET_VALIDATOR.getValue()), R.id.button_3);
        assertTrue(fragment.getExtraValidator().isEnabled());
        assertEquals(100, store.coins(userId));

        // A second game with the same opponent; this time the validator button brings up the paid
        // GET_VIDEO_VALIDATOR dialog.
        open(store.createGame(userId, game.players[1], "es", "NORMAL", false));
        click(R.id.extra_validate_button);
        clickButton(dialog(DialogTag.GET_VIDEO_VALIDATOR.getValue()), R.id.button_buy);
        // The validator turns on only once the purchase has gone through, so the test waits for
        // that before reading the balance: 80, that is 20 below the 100 left after the free use.
        Screen.await(() -> fragment.getExtraValidator().isEnabled() ? true : null);
        assertEquals(80, store.coins(userId));
    }

    @Test
    public void theValidatorSubscriptionAtTheServersPriceIsNotSoldWithoutAStore() {
        click(R.id.extra_validate_button);
        Fragment video = dialog(DialogTag.GET_VIDEO_VALIDATOR.getValue());
        TextView subscribe = video.getView().findViewById(R.id.button_subscribe);
        // The subscription section stays hidden until the price arrives; the label must then carry
        // that price formatted into extra_val_suscription_buy.
        Screen.await(() -> video.getView().findViewById(R.id.subscription).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(video.getString(R.string.extra_val_suscription_buy, "$2.99"), subscribe.getText().toString());
        subscribe.performClick();
        // Runs the main looper's pending work so whatever the click set off has finished before
        // the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(fragment.getExtraValidator().isEnabled());
        assertEquals(GameStore.DEFAULT_COINS, store.coins(userId));
    }

    @Test
    public void definitionsOfATypedWordCostCoinsAndAnUnknownWordNothing() {
        click(R.id.extra_dictionary_button);
        Fragment dictionary = dialog(DialogTag.GET_DICTIONARY.getValue());
        EditText search = dictionary.getView().findViewById(R.id.search_box);
        search.setText("casa");
        // The search runs on an Enter key-up event sent to the box, not on a button.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The balance dropping to 90 marks the lookup as done and charged; the web view showing
        // the definition is checked after it.
        Screen.await(() -> store.coins(userId) == 90 ? true : null);
        assertEquals(View.VISIBLE, dictionary.getView().findViewById(R.id.web_view).getVisibility());

        search.setText("qqqq");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // An unknown word brings up the word_not_found dialog, and the balance stays at 90.
        assertNotNull(dialog("word_not_found"));
        assertEquals(90, store.coins(userId));
    }

    @Test
    public void aDictionaryOpenWhileTheScreenTurnsClosesAndOpensAgainForALookup() {
        // The test builds its own controller from the same intent because only a controller can
        // recreate the activity; the rest of the test works on that second screen.
        ActivityController<GameActivity_> screen = Robolectric.buildActivity(GameActivity_.class, activity.getIntent()).setup();
        click(R.id.extra_dictionary_button, screen);
        dialog(DialogTag.GET_DICTIONARY.getValue());
        // Recreated as on a rotation; the helper below waits until no dictionary dialog is left
        // before pressing the button again.
        screen.recreate();
        click(R.id.extra_dictionary_button, screen);
        EditText search = dialog(DialogTag.GET_DICTIONARY.getValue()).getView().findViewById(R.id.search_box);
        search.setText("casa");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Screen.await(() -> store.coins(userId) == 90 ? true : null);
    }

    @Test
    public void withoutEnoughCoinsTheMiniShopOpensAndItsRefusedPurchaseChangesNoCoins() {
        // With the balance set to 10 the letters-left purchase turns to the mini shop instead of
        // charging.
        store.setCoins(userId, 10);
        click(R.id.extra_letters_button);
        clickButton(dialog(DialogTag.GET_STOCKPILE.getValue()), R.id.button_3);

        // The mini shop is added to the activity's fragment manager under shop_dialog, not to the
        // game fragment's child manager.
        MiniShopDialogFragment shop = Screen.await(() -> (MiniShopDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shop_dialog"));
        assertTrue(shop.isAdded());
        assertEquals(10, store.coins(userId));

        ViewGroup packs = shop.getDialog().findViewById(R.id.shop_items_layout);
        // The pack list fills in after the dialog is shown, so the first pack is clicked only once
        // a row exists.
        Screen.await(() -> packs.getChildCount() > 0 ? true : null);
        packs.getChildAt(0).findViewById(R.id.shop_item_buy_button).performClick();
        // With the default billing the purchase is refused and the unsuported_dialog tag appears;
        // only its arrival is awaited.
        Screen.await(() -> activity.getSupportFragmentManager().findFragmentByTag("unsuported_dialog"));
        assertEquals(10, store.coins(userId));
        // No coins were taken, and the stockpile dialog was never shown.
        assertNull(fragment.getChildFragmentManager().findFragmentByTag(DialogTag.STOCKPILE.getValue()));
    }

    /** A store that takes payments, as a test alone may stand one up: it opens its purchase screen. */
    private static class PaidStore extends IInAppBillingService.Stub {
        /**
         * Product id the app asked to buy, kept so the test can name it in the signed purchase
         * data.
         */
        String sku;

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            return new Bundle();
        }

        /**
         * Records the sku and answers with a BUY_INTENT wrapping an immutable PendingIntent for an
         * empty Intent; the app launches it for a result, which the test later delivers by hand.
         */
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            this.sku = sku;
            Bundle buy = new Bundle();
            buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return buy;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            return new Bundle();
        }

        public int consumePurchase(int apiVersion, String packageName, String token) {
            return 0;
        }
    }

    @Test
    public void coinsBoughtInTheMiniShopAreCreditedByTheServerAndTheExtraGoesOn() throws Exception {
        // A fresh RSA pair: the private half signs the purchase below and the public half is
        // handed to the store as its key.
        KeyPair storeKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        store.storeKey = storeKeys.getPublic();
        PaidStore paid = new PaidStore();
        // Binding the billing component now connects to PaidStore instead of the default service.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "billing"), paid);
        Field shopManager = ShopManager_.class.getDeclaredField("instance_"); // binds its store once: a new one binds the paid store
        shopManager.setAccessible(true);
        // Clearing the static field leaves the next ShopManager_ lookup to create a new instance.
        shopManager.set(null, null);
        store.setCoins(userId, 10);
        // A new game is opened so its screen uses the new ShopManager and the balance of 10 set
        // just before.
        open(store.createGame(userId, game.players[1], "es", "NORMAL", false));
        click(R.id.extra_letters_button);
        clickButton(dialog(DialogTag.GET_STOCKPILE.getValue()), R.id.button_3);
        MiniShopDialogFragment shop = Screen.await(() -> (MiniShopDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("shop_dialog"));
        ViewGroup packs = shop.getDialog().findViewById(R.id.shop_items_layout);
        Screen.await(() -> packs.getChildCount() > 0 ? true : null);
        packs.getChildAt(2).findViewById(R.id.shop_item_buy_button).performClick(); // 250 coins

        // The purchase data names the sku recorded by PaidStore.getBuyIntent and a fixed purchase
        // token.
        String purchase = "{\"productId\":\"" + paid.sku + "\",\"purchaseToken\":\"token1\"}";
        // SHA1withRSA over the UTF-8 bytes of exactly the string sent as INAPP_PURCHASE_DATA;
        // signing any other bytes would give a signature that does not match the data.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(storeKeys.getPrivate());
        signature.update(purchase.getBytes(StandardCharsets.UTF_8));
        // Delivers RESULT_OK to the request code of the last intent-sender launch, which is the
        // buy intent PaidStore handed out, as a completed purchase would.
        Shadows.shadowOf(activity).callOnActivityResult(Shadows.shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(signature.sign())));
        assertNotNull(dialog(DialogTag.STOCKPILE.getValue()));
        // 10 coins before, plus 250 from the third pack, less 15 for letters left, gives 245, both
        // on the server and on the bar.
        assertEquals(10 + 250 - 15, store.coins(userId));
        assertEquals(10 + 250 - 15, fragment.getExtrasBar().getCoins());
    }
}
