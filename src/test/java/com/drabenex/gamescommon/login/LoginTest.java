/*
 * Walks the e-mail sign-up, login, reset and link flows of the login screens against a fresh
 * GameServerStub per test, and checks that the Facebook and Google buttons hand over to their
 * SDKs. Before and after each test, the singleton data source is pointed at the stub and the
 * credentials are wiped, since both outlive a test. Accounts the app must find already existing
 * are created by posting straight to the stub's HTTP API. Every click and field lookup goes
 * through the fragment tagged "main_tag", and clicks idle the main looper so fragment changes
 * apply before the next step.
 */
package com.drabenex.gamescommon.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.SplashActivity_;
import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.login.ui.LoginActivity;
import com.drabenex.gamescommon.login.ui.LoginActivity_;
import com.drabenex.gamescommon.login.ui.PasswordFragment;
import com.drabenex.gamescommon.login.ui.ResetFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.GameServerStub;

/** Signing up and logging in by e-mail on the login screens, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String MAIL = "ana@example.com";

    private GameServerStub server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = new GameServerStub();
        // The URL is kept for signUpOnServer, which posts to the stub directly.
        url = server.start(0);
        System.setProperty("drabenex.api.url", url);
        // The app's beans are singletons that outlive a test: point them at this server, signed out.
        LoginDataSource_.getInstance_(RuntimeEnvironment.getApplication()).refreshBaseURL();
        // Wiping credentials up front means each test starts signed out, whatever an earlier test
        // left behind.
        CredentialsManager_.getInstance_(RuntimeEnvironment.getApplication()).cleanCredentials();
    }

    @After
    public void stopServer() {
        server.stop();
        // Wiped again so a signed-in state does not reach other test classes that share the
        // singleton.
        CredentialsManager_.getInstance_(RuntimeEnvironment.getApplication()).cleanCredentials();
    }

    @Test
    public void signUpWithMailThenLogInAgainAfterLogout() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // The splash, with nobody signed in, starts the login screen, and that intent is the one
        // started here.
        LoginActivity login = (LoginActivity) Screen.start(shadowOf(splash).getNextStartedActivity());
        click(login, R.id.email_login_button);
        type(login, R.id.email, MAIL);
        type(login, R.id.password, "secret1");
        click(login, R.id.login_button);
        // An unknown mail with a password brings up the create-account dialog; accepting it
        // creates the account.
        DialogFragment create = waitForDialog(login, "create_user_dialog");
        create.getView().findViewById(R.id.accept_button).performClick();
        waitFor(login::isFinishing);
        // The login finishes with RESULT_OK once the account is signed in.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        CredentialsManager credentials = CredentialsManager_.getInstance_(login);
        assertEquals(MAIL, credentials.getEmail());
        assertTrue(credentials.isUserSignedIn());
        // getHasPass is true because the account was created with a password.
        assertTrue(credentials.getHasPass());

        LoginDataSource_.getInstance_(login).logout(login);
        assertFalse(credentials.isUserSignedIn());

        LoginActivity again = openEmailScreen();
        // After logout, the stored mail is filled in on the e-mail screen again.
        assertEquals(MAIL, field(again, R.id.email).getText().toString());
        type(again, R.id.password, "secret1");
        click(again, R.id.login_button);
        waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(MAIL, credentials.getEmail());
    }

    @Test
    public void wrongPasswordShowsTheMappedErrorAndStaysSignedOut() throws Exception {
        // The account is made as if from another device, so this one is new to it.
        signUpOnServer(MAIL, "secret1");
        LoginActivity login = openEmailScreen();
        type(login, R.id.email, MAIL);
        type(login, R.id.password, "wrong99");
        click(login, R.id.login_button);
        // The refusal comes back from the stub as a toast, which the test waits for.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.password_incorrect), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(CredentialsManager_.getInstance_(login).isUserSignedIn());
    }

    @Test
    public void malformedMailOrShortPasswordIsRefusedAndCreatesNoAccount() throws Exception {
        LoginActivity login = openEmailScreen();
        // An empty mail and one without "@" are both refused on the spot: the error is asserted
        // right after the click, with no wait.
        for (String mail : new String[] {"", "ana.example.com"}) {
            type(login, R.id.email, mail);
            click(login, R.id.login_button);
            assertEquals(login.getString(R.string.error_invalid_email), String.valueOf(field(login, R.id.email).getError()));
        }
        type(login, R.id.email, MAIL);
        type(login, R.id.password, "abc");
        click(login, R.id.login_button);
        // Unlike the mail errors, the password error is awaited.
        waitFor(() -> field(login, R.id.password).getError() != null);
        assertEquals(login.getString(R.string.error_password_length), String.valueOf(field(login, R.id.password).getError()));
        // No create dialog and no stub user may follow a refused password.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("create_user_dialog"));
        assertNull(server.state().userByEmail(MAIL));
    }

    @Test
    public void accountWithPasswordOnANewDeviceAsksItAndCanResetItOnceADay() throws Exception {
        signUpOnServer(MAIL, "secret1");
        LoginActivity login = openEmailScreen();
        type(login, R.id.email, MAIL);
        click(login, R.id.login_button);
        // An existing account with a password, entered from a new device, leads to the password
        // screen.
        waitFor(() -> content(login) instanceof PasswordFragment);
        click(login, R.id.forgot_password_button);
        assertTrue(content(login) instanceof ResetFragment);
        // The reset form carries over the mail already typed.
        assertEquals(MAIL, field(login, R.id.email).getText().toString());

        click(login, R.id.reset_button);
        waitFor(() -> content(login) instanceof PasswordFragment);
        // The first reset is sent, and the screen returns to the password form with a toast.
        assertEquals(login.getString(R.string.password_reset_sent), ShadowToast.getTextOfLatestToast());

        click(login, R.id.forgot_password_button);
        click(login, R.id.reset_button);
        // A second reset the same day is refused with its own toast, and the screen stays on the
        // reset form.
        waitFor(() -> login.getString(R.string.password_reseted_recently).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(content(login) instanceof ResetFragment);
    }

    @Test
    public void linkChecksThePasswordThenLogsInToTheExistingMailAccount() throws Exception {
        long id = signUpOnServer(MAIL, "secret1");
        LoginActivity login = openEmailScreen();
        // The link screen is opened by calling onAskLink directly, then idling so its fragment is
        // shown.
        login.onAskLink();
        ShadowLooper.idleMainLooper();
        type(login, R.id.email, MAIL);
        type(login, R.id.password, "abc");
        click(login, R.id.link_button);
        // A three-letter password is refused before any request is made, and the screen stays
        // open.
        assertEquals(login.getString(R.string.error_password_length), String.valueOf(field(login, R.id.password).getError()));
        assertFalse(login.isFinishing());

        type(login, R.id.password, "secret1");
        click(login, R.id.link_button);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Linking signs in as the account that already exists on the stub, with its id.
        assertEquals(id, CredentialsManager_.getInstance_(login).getUserId());
    }

    // The Facebook and Google buttons hand over to their sign-in SDKs' own screens; a cancelled
    // Google sign-in comes back to the choose screen with its error.
    @Test
    public void theFacebookAndGoogleButtonsOpenTheirSignInScreens() throws Exception {
        LoginActivity login = (LoginActivity) Screen.start(LoginActivity.getIntent(RuntimeEnvironment.getApplication()));
        click(login, R.id.fb_login_button);
        // The SDK's screens are compared by class-name strings rather than by class references.
        assertEquals("com.facebook.FacebookActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login, R.id.button_sign_in_google);
        Intent google = shadowOf(login).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", google.getComponent().getClassName());
        // The SDK's screen hands over to Google Play services; the user backs out of it.
        Activity hub = Screen.start(google);
        // The hub's own started activity is answered with RESULT_CANCELED, and the hub must then
        // finish.
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(hub.isFinishing());
        // Whatever result the hub finished with is handed back to the login screen for the
        // original Google intent.
        shadowOf(login).receiveResult(google, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
        // After the cancel, the error toast shows and the Google button is enabled again.
        assertTrue(content(login).getView().findViewById(R.id.button_sign_in_google).isEnabled());
    }

    /** The login activity as the splash starts it, on its e-mail screen. */
    private LoginActivity openEmailScreen() {
        // getIntent should resolve to the generated subclass LoginActivity_, which the next line
        // checks.
        LoginActivity login = (LoginActivity) Screen.start(LoginActivity.getIntent(RuntimeEnvironment.getApplication()));
        assertEquals(LoginActivity_.class, login.getClass());
        click(login, R.id.email_login_button);
        return login;
    }

    /** Signs up on the stand-in from another device, as the README's curl line does. */
    private long signUpOnServer(String mail, String password) throws Exception {
        // Posts a JSON sign-up to the stub's /users. The "other-phone" device id makes the app's
        // own device count as new.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/users").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"email\":\"" + mail + "\",\"password\":\"" + password
                    + "\",\"user_device\":{\"device_id\":\"other-phone\"}}").getBytes(StandardCharsets.UTF_8));
        }
        // The stub must answer 200, and the new user's id is then read from its state.
        assertEquals(200, connection.getResponseCode());
        return server.state().userByEmail(mail).id;
    }

    private static Fragment content(FragmentActivity activity) {
        // The login screen's current step is the fragment tagged "main_tag".
        return activity.getSupportFragmentManager().findFragmentByTag("main_tag");
    }

    private static EditText field(Activity activity, int id) {
        // Ids are looked up inside the current step's view, so a field only resolves while its
        // step is showing.
        return (EditText) content((FragmentActivity) activity).getView().findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        field(activity, id).setText(text);
    }

    private static void click(FragmentActivity activity, int id) {
        content(activity).getView().findViewById(id).performClick();
        // Idling after each click lets fragment changes and posted work apply before the next
        // step.
        ShadowLooper.idleMainLooper();
    }

    private static DialogFragment waitForDialog(FragmentActivity activity, String tag) throws InterruptedException {
        // The dialog is added by a transaction after a background answer, so it is polled for by
        // tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Runs the main looper until the background request has answered and the screen shows it. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries, 25 ms apart, about five seconds in all, ending with a "timed out"
        // failure if the condition never holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
