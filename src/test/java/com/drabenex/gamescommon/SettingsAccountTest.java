package com.drabenex.gamescommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.AccountActivity;
import com.drabenex.apalabrados.ui.SettingsActivity;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.login.ui.LoginActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.function.BooleanSupplier;

import stubs.server.GameServerStub;

/** The settings screen and the account screen of a user signed up on the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountTest {

    private GameServerStub server;
    private CredentialsManager credentials;

    @Before
    public void signIn() throws Exception {
        server = new GameServerStub();
        System.setProperty("drabenex.api.url", server.start(0));
        Context app = RuntimeEnvironment.getApplication();
        LoginDataSource_.getInstance_(app).refreshBaseURL();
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
        assertTrue(sound.isChecked());
        sound.performClick();

        Activity again = Screen.start(SettingsActivity.getIntent(RuntimeEnvironment.getApplication()));
        assertFalse(((CompoundButton) again.findViewById(R.id.settings_sound)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.settings_chat)).isChecked());
        assertTrue(Screen.read(again).contains("[text] @" + credentials.getUsername()));
    }

    @Test
    public void logoutAfterConfirmingSignsOutAndOpensTheLogin() {
        FragmentActivity settings = (FragmentActivity) Screen.start(SettingsActivity.getIntent(RuntimeEnvironment.getApplication()));
        settings.findViewById(R.id.settings_logout).performClick();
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
        waitFor(() -> "anabel@example.com".equals(credentials.getEmail()));
        assertEquals("anabel", credentials.getUsername());
        assertEquals("anabel", server.state().userByEmail("anabel@example.com").username);
    }

    @Test
    public void accountRefusesEmptyNameEmptyMailShortOrUnconfirmedPassword() {
        Activity account = Screen.start(AccountActivity.getIntent(RuntimeEnvironment.getApplication()));
        String name = credentials.getUsername();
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
            EditText wrong = account.findViewById(Integer.parseInt(c[4]));
            assertEquals(c[5], String.valueOf(wrong.getError()));
            wrong.setError(null);
        }
        assertEquals(name, credentials.getUsername());
        assertEquals(null, server.state().userByEmail("a@example.com"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
