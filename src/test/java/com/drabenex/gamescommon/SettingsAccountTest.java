/*
 * Exercises the settings, account, help and debug screens against a fresh GameServerStub per test,
 * on which the set-up creates ana's account. The set-up points the app's singleton data source at
 * that stub through the "drabenex.api.url" system property, and the CredentialsManager singleton
 * is what the assertions read. Screens are started and their next started activities followed
 * through the shared Screen helper. Background requests are awaited by polling with the main
 * looper idled in between. The debug test brings up a second stub under the test property and
 * restores that property afterwards.
 */
package com.drabenex.gamescommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.AccountActivity;
import com.drabenex.apalabrados.ui.AccountActivity_;
import com.drabenex.apalabrados.ui.DebugActivity;
import com.drabenex.apalabrados.ui.SettingsActivity;
import com.drabenex.apalabrados.ui.SettingsActivity_;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.login.ui.LoginActivity_;
import com.drabenex.gamescommon.webview.SupportUriFactory_;
import com.drabenex.gamescommon.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubs.server.GameServerStub;

/** The settings screen and the account screen of a user signed up on the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountTest {

    /**
     * A new stub for each test; it is stopped after each test.
     */
    private GameServerStub server;
    /**
     * The app's credentials singleton, read to see what the screens stored.
     */
    private CredentialsManager credentials;

    @Before
    public void signIn() throws Exception {
        server = new GameServerStub();
        // The URL start returns is published before refreshBaseURL, so the data source talks to
        // this test's stub.
        System.setProperty("drabenex.api.url", server.start(0));
        Context app = RuntimeEnvironment.getApplication();
        LoginDataSource_.getInstance_(app).refreshBaseURL();
        // Creates ana on the stub through the app's own sign-up call, with an epoch date.
        LoginDataSource_.getInstance_(app).createUser("ana@example.com", new Date(0));
        credentials = CredentialsManager_.getInstance_(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aSwitchedOffSettingIsStoredAndShownOffAgain() {
        Activity settings = Screen.start(SettingsActivity.getIntent(RuntimeEnvironment.getApplication()));
        CompoundButton sound = settings.findViewById(R.id.settings_sound);
        // A new user starts with sound switched on.
        assertTrue(sound.isChecked());
        sound.performClick();

        // A second, separate start has to read the switched-off value back from storage, not from
        // the first screen.
        Activity again = Screen.start(SettingsActivity.getIntent(RuntimeEnvironment.getApplication()));
        assertFalse(((CompoundButton) again.findViewById(R.id.settings_sound)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.settings_chat)).isChecked());
        String name = credentials.getUsername();
        // Screen.read gives lines prefixed "[text] ". The name shows behind "@" with its first
        // letter upper-cased in the US locale, so "anabel" would read "[text] @Anabel".
        assertTrue(Screen.read(again).contains("[text] @" + name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1)));
    }

    @Test
    public void theOpenChangePasswordDialogOutlivesARecreatedSettingsScreen() {
        // Built through a controller rather than Screen so that the activity can be recreated.
        ActivityController<SettingsActivity_> controller = Robolectric.buildActivity(SettingsActivity_.class,
                SettingsActivity.getIntent(RuntimeEnvironment.getApplication())).setup();
        controller.get().findViewById(R.id.settings_change_password).performClick();
        // Idling lets the dialog fragment's transaction commit before the recreation; without it,
        // no fragment would be saved.
        ShadowLooper.idleMainLooper();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // The dialog is looked up by tag in the recreated activity and must be showing again.
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("password_accept_cancel_dialog");
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void logoutAfterConfirmingSignsOutAndOpensTheLogin() {
        FragmentActivity settings = (FragmentActivity) Screen.start(SettingsActivity.getIntent(RuntimeEnvironment.getApplication()));
        settings.findViewById(R.id.settings_logout).performClick();
        // The confirmation dialog is added by a fragment transaction that runs only once the
        // looper is idled.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("logout_dialog_tag");
        dialog.getView().findViewById(R.id.accept_button).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(credentials.isUserSignedIn());
        // The application's goToLogin passes through the dashboard, which opens the login.
        assertEquals(LoginActivity_.class, Screen.follow(settings, 2).getClass());
    }

    @Test
    public void accountEditChangesNameAndMailOnTheServer() throws Exception {
        Activity account = Screen.start(AccountActivity.getIntent(RuntimeEnvironment.getApplication()));
        type(account, R.id.account_username, "anabel");
        type(account, R.id.account_email, "anabel@example.com");
        account.findViewById(R.id.account_save_button).performClick();
        // The save is answered in the background, so the test waits until the stored e-mail
        // changes.
        waitFor(() -> "anabel@example.com".equals(credentials.getEmail()));
        assertEquals("anabel", credentials.getUsername());
        // The stub's record must carry the new name as well, not only the local credentials.
        assertEquals("anabel", server.state().userByEmail("anabel@example.com").username);
    }

    @Test
    public void accountRefusesEmptyNameEmptyMailShortOrUnconfirmedPassword() {
        Activity account = Screen.start(AccountActivity.getIntent(RuntimeEnvironment.getApplication()));
        String name = credentials.getUsername();
        // Each row holds the name, e-mail, password and confirmation to type, then the id of the
        // field expected to show the error (as a string to fit the array) and the expected text.
        // The rows cover an empty name, an empty mail, a three-letter password and two passwords
        // that differ.
        String[][] cases = {
                {"", "a@example.com", "", "", "" + R.id.account_username, account.getString(R.string.error_invalid_user)},
                {name, "", "", "", "" + R.id.account_email, account.getString(R.string.error_invalid_email)},
                {name, "a@example.com", "abc", "abc", "" + R.id.account_password, account.getString(R.string.error_password_length)},
                {name, "a@example.com", "secret1", "secret2", "" + R.id.account_confirm_password, account.getString(R.string.error_passwords_not_match)},
        };
        for (String[] c : cases) {
            type(account, R.id.account_username, c[0]);
            type(account, R.id.account_email, c[1]);
            type(account, R.id.account_password, c[2]);
            type(account, R.id.account_confirm_password, c[3]);
            account.findViewById(R.id.account_save_button).performClick();
            ShadowLooper.idleMainLooper();
            // The field id stored as text is parsed back to look up the view.
            EditText wrong = account.findViewById(Integer.parseInt(c[4]));
            assertEquals(c[5], String.valueOf(wrong.getError()));
            // Clearing the error keeps it from lingering into the next row.
            wrong.setError(null);
        }
        // None of the refused saves reached anything: the name is unchanged and the stub has no
        // user with the typed mail.
        assertEquals(name, credentials.getUsername());
        assertEquals(null, server.state().userByEmail("a@example.com"));
    }

    @Test
    public void helpFromTheSettingsOpensEachPageTheShopHelpTheAccountAndSupport() {
        Activity settings = Screen.start(SettingsActivity.getIntent(RuntimeEnvironment.getApplication()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_help).getVisibility());
        settings.findViewById(R.id.btn_help).performClick();
        FragmentActivity help = (FragmentActivity) Screen.follow(settings, 1);
        // The page base is the web string resource plus the default language. For language "en" it
        // ends in "/en/mobile/".
        String pages = "http://" + help.getString(R.string.web) + "/" + Locale.getDefault().getLanguage() + "/mobile/";
        // Buttons and paths are paired by index. btn_help_2 is left out here because it opens the
        // account screen, not a page.
        int[] buttons = {R.id.btn_help_0, R.id.btn_help_1, R.id.btn_help_3, R.id.btn_help_4, R.id.btn_help_5, R.id.btn_help_6};
        String[] paths = {"learn", "rules", "games", "terms", "privacy", "about"};
        for (int i = 0; i < buttons.length; i++) {
            help.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes each intent, so every click is checked against its
            // own.
            assertEquals(pages + paths[i], String.valueOf(shadowOf(help).getNextStartedActivity().getData()));
        }
        help.findViewById(R.id.btn_help_2).performClick();
        assertEquals(AccountActivity_.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        help.findViewById(R.id.btn_support).performClick();
        Activity support = Screen.follow(help, 1);
        assertEquals(WebViewActivity.class, support.getClass());
        // The support screen's WebView is the first child of the activity's content frame.
        WebView page = (WebView) ((ViewGroup) support.findViewById(android.R.id.content)).getChildAt(0);
        // The loaded URL must equal whatever SupportUriFactory builds for this context.
        assertEquals(SupportUriFactory_.getInstance_(help).getSupportUri(help).toString(), shadowOf(page).getLastLoadedUrl());
        help.findViewById(R.id.btn_help_shop).performClick();
        // Idling lets the shop help's content come up before the screen text is read.
        ShadowLooper.idleMainLooper();
        assertTrue(Screen.read(help).contains("[text] " + help.getString(R.string.help_shop_text)));
    }

    @Test
    public void theDebugScreenSwitchesTheGameServerTheAppTalksTo() throws Exception {
        // A second stub stands behind the test URL property, beside the set-up's one behind the
        // main property.
        GameServerStub testing = new GameServerStub();
        System.setProperty("drabenex.api.url.test", testing.start(0));
        try {
            Activity debug = Screen.start(DebugActivity.getIntent(RuntimeEnvironment.getApplication()));
            // The test button switches later requests to the testing stub, and the prod button
            // switches them back.
            debug.findViewById(R.id.test_button).performClick();
            LoginDataSource_.getInstance_(debug).createUser("bo@example.com", new Date(0));
            debug.findViewById(R.id.prod_button).performClick();
            LoginDataSource_.getInstance_(debug).createUser("cy@example.com", new Date(0));
            // bo is the only user on the fresh testing stub and is expected as id 1. Cy must have
            // landed only on the main stub.
            assertEquals("bo@example.com", testing.state().userById(1).email);
            assertEquals(null, testing.state().userByEmail("cy@example.com"));
            assertEquals(null, server.state().userByEmail("bo@example.com"));
            assertTrue(server.state().userByEmail("cy@example.com") != null);
        } finally {
            // Clearing the property and stopping the stub in finally keeps a failed assertion from
            // leaking either one into later tests.
            System.clearProperty("drabenex.api.url.test");
            testing.stop();
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Tries up to 200 times, 25 ms apart, about five seconds in all, idling the main looper so
     * that posted results reach the screen. A final check fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
