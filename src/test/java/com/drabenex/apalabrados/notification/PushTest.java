/*
 * Checks how pushes become notifications, game reloads or server actions. The class starts the
 * GameServerStub and a PushServiceStub whose address goes into a system property for the app.
 * signIn signs a user in through the splash and the dashboard so the app registers its device
 * token, while opponent, playCasa and post act as a second player over HTTP. deliverPushes hands
 * each push the app receives to its messaging service. Most tests stop the dashboard first so the
 * app is in the background, and after each test the process-wide listener list is emptied.
 */
package com.drabenex.apalabrados.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.notification.service.CommonNotificationActionService_;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.GameActivity;
import com.drabenex.apalabrados.ui.GameActivity_;
import com.drabenex.apalabrados.ui.SettingsActivity;
import com.drabenex.apalabrados.ui.SplashActivity_;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.notification.NotificationListenerBinder;
import com.drabenex.gamescommon.notification.NotificationListenerBinder_;
import com.drabenex.gamescommon.notification.fcm.FcmListenerService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.push.PushServiceStub;
import stubs.server.GameStore;
import stubs.server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Started once for the class on a free port and stopped in stopPush.
     */
    private static PushServiceStub push;
    /**
     * Set by signIn; tests pause and stop it to put the app in the background.
     */
    private ActivityController<DashboardTabsActivity_> dashboard;

    @BeforeClass
    public static void startServer() throws Exception {
        // Called for its effect: it starts the shared game server that later calls reach through
        // Screen.server().
        Screen.server();
        push = new PushServiceStub();
        // Port 0 asks for any free port; the returned address is what the app reads from the
        // system property.
        System.setProperty("fcm.standin.url", push.start(0));
    }

    /** Screens a test leaves open would take the next test's pushes: the listeners' binder is a process singleton. */
    @After
    public void forgetTheOpenScreens() throws Exception {
        // mListeners is private, so reflection reaches the list held by the binder instance and
        // clears it in place.
        Field listeners = NotificationListenerBinder.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(NotificationListenerBinder_.getInstance_(RuntimeEnvironment.getApplication()))).clear();
    }

    @AfterClass
    public static void stopPush() {
        // Clearing the property first keeps later classes in the same JVM from reading the address
        // of a stopped service.
        System.clearProperty("fcm.standin.url");
        push.stop();
    }

    @Test
    public void aPlayedTurnPushBecomesAGameNotificationWhoseTapOpensThatGame() {
        Bundle data = new Bundle();
        // Keys carry the data. prefix, as in a raw message bundle; the opponent's name is
        // URL-encoded and must show decoded as Ann B.
        data.putString("data.TYPE", "USER_PLAYED");
        data.putString("data.GID", "7");
        data.putString("data.U", "9");
        data.putString("data.OPP", "Ann%20B");
        data.putString("data.LTP", "12");
        // The service is called directly with the message, without any delivery step; idling the
        // looper runs whatever it posts.
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(data));
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationData.NotificationId.GAME.getId());
        assertTrue(String.valueOf(notification.extras.get(Notification.EXTRA_TEXT)).contains("Ann B"));
        // The tap may start a stack of intents; the last one is the activity that ends on top,
        // here the game with id 7.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        Intent game = tap[tap.length - 1];
        assertEquals(GameActivity_.class.getName(), game.getComponent().getClassName());
        assertEquals(7L, game.getLongExtra("gameId", 0));
    }

    @Test
    public void afterLoginTheDeviceTokenIsRegisteredWithTheGameServer() throws Exception {
        ServerState.User user = signIn();
        // The registered ids print as a one-element list, so the user holds exactly the current
        // instance token and no other.
        assertEquals("[" + FirebaseInstanceId.getInstance().getToken(null, "FCM") + "]",
                String.valueOf(user.notificationIds.values()));
    }

    @Test
    public void theServerPushesAnInvitationATurnAndANudgeToTheOtherPlayersDevice() throws Exception {
        ServerState.User me = signIn();
        dashboard.pause().stop(); // the player leaves the app
        ServerState.Session bea = opponent();
        // bea creates an invitation through the server's HTTP API; the id in the reply identifies
        // the game for the later calls.
        long gameId = post(bea, "/games", "{\"language\":\"ES\",\"opponent\":{\"id\":\"" + me.id + "\"}}").get("id").getAsLong();
        deliverPushes(1);
        Context app = RuntimeEnvironment.getApplication();
        // The invitation notification names bea as the inviter.
        assertEquals(app.getString(R.string.notification_new_game, "bea"), shownText(NotificationData.NotificationId.GAME.getId()));

        GameStore.Game game = playCasa(bea, gameId);
        post(bea, "/games/" + gameId + "/nudge", null);
        // Two pushes arrive: the played turn, then the nudge.
        deliverPushes(2);
        // the newest push about a game takes the place of the earlier one
        assertEquals(app.getString(R.string.notification_user_played, "bea", String.valueOf(game.scores[0])),
                shownText(NotificationData.NotificationId.GAME.getId()));
        // The nudge uses the id after the game one, so it is shown beside the turn notification
        // rather than replacing it.
        assertEquals(app.getString(R.string.notification_poke, "bea"), shownText(NotificationData.NotificationId.GAME.getId() + 1));
    }

    // The invitation's reject button runs the app's action service, which rejects the game on the
    // server and takes the notification away.
    @Test
    public void theRejectButtonOfAnInvitationRejectsTheGameOnTheServer() throws Exception {
        ServerState.User me = signIn();
        dashboard.pause().stop();
        long gameId = post(opponent(), "/games", "{\"language\":\"ES\",\"opponent\":{\"id\":\"" + me.id + "\"}}").get("id").getAsLong();
        deliverPushes(1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Screen.await(() -> shadowOf(manager).getNotification(NotificationData.NotificationId.GAME.getId()));
        // The invitation's second action is reject; its title is checked against the chat
        // library's string.
        Notification.Action reject = shown.actions[1];
        assertEquals(RuntimeEnvironment.getApplication().getString(com.drabenex.chatxmpp.R.string.reject), reject.title);

        // The action's PendingIntent is not fired; its saved intent is handed to the action
        // service and one start command is run, as the system would.
        Robolectric.buildService(CommonNotificationActionService_.class, shadowOf(reject.actionIntent).getSavedIntent()).create().startCommand(0, 1);
        GameStore.Game game = GameStore.of(Screen.server().state()).games.get(gameId);
        // The rejection is done once the server's game records REJECTED as its end reason; after
        // that the notification must disappear.
        Screen.await(() -> "REJECTED".equals(game.endedReason) ? true : null);
        Screen.await(() -> shadowOf(manager).getNotification(NotificationData.NotificationId.GAME.getId()) == null ? true : null);
    }

    @Test
    public void aTurnPushedWhileItsGameIsOpenReloadsTheGameInsteadOfNotifying() throws Exception {
        ServerState.User me = signIn();
        dashboard.pause().stop();
        ServerState.Session bea = opponent();
        GameStore.Game game = GameStore.of(Screen.server().state()).createGame(bea.userId, me.id, "ES", "NORMAL", false);
        // The game is opened on this user's side before bea moves, so her turn arrives while its
        // screen shows.
        FragmentActivity screen = (FragmentActivity) Screen.start(GameActivity.getIntent(RuntimeEnvironment.getApplication(), game.id, false));
        GameFragment fragment = (GameFragment) screen.getSupportFragmentManager().findFragmentByTag("main_tag");
        Screen.await(() -> fragment.getGame());
        playCasa(bea, game.id);
        deliverPushes(1);

        // The opponent's points on screen catching up with the server's score for her move shows
        // the game was reloaded, and no notification was posted.
        Screen.await(() -> fragment.getGame().getOpponentPoints() == game.scores[0] ? true : null);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    // The settings' switches: notifications off, a turn is not notified; on again, the next one is,
    // with sound and without vibration as their switches say.
    @Test
    public void theSettingsSwitchesDecideWhetherAndHowATurnIsNotified() throws Exception {
        ServerState.User me = signIn();
        dashboard.pause().stop();
        // The settings screen is started while the dashboard is stopped, and its switches are
        // flipped directly.
        Activity settings = Screen.start(SettingsActivity.getIntent(RuntimeEnvironment.getApplication()));
        ((CompoundButton) settings.findViewById(R.id.settings_notifications)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.settings_notifications_sound)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.settings_notifications_vibrate)).setChecked(false);
        ServerState.Session bea = opponent();
        // Each round uses a new game, so a notification from the second cannot be confused with a
        // leftover from the first.
        playCasa(bea, GameStore.of(Screen.server().state()).createGame(bea.userId, me.id, "ES", "NORMAL", false).id);
        deliverPushes(1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the turn posts nothing.
        assertEquals(0, shadowOf(manager).size());

        ((CompoundButton) settings.findViewById(R.id.settings_notifications)).setChecked(true);
        playCasa(bea, GameStore.of(Screen.server().state()).createGame(bea.userId, me.id, "ES", "NORMAL", false).id);
        deliverPushes(1);
        Notification shown = Screen.await(() -> shadowOf(manager).getNotification(NotificationData.NotificationId.GAME.getId()));
        // Sound and vibration are read from the notification's channel, not from the notification
        // itself.
        android.app.NotificationChannel channel = manager.getNotificationChannel(shown.getChannelId());
        assertTrue(channel.getSound() != null && !channel.shouldVibrate());
        ((CompoundButton) settings.findViewById(R.id.settings_notifications_vibrate)).setChecked(true);
    }

    /**
     * Waits for a notification with that id and returns its body text as a string.
     */
    private static String shownText(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return String.valueOf(Screen.await(() -> shadowOf(manager).getNotification(id)).extras.get(Notification.EXTRA_TEXT));
    }

    /** Signs a new user up and in through the program's start, and waits for its device token on the server. */
    private ServerState.User signIn() throws Exception {
        // The nanoTime-stamped address makes each call sign up a new user.
        long me = LoginDataSource_.getInstance_(RuntimeEnvironment.getApplication()).createUser("ana" + System.nanoTime() + "@example.com", new Date(0)).getId();
        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        // The splash's pending work is run before its next started activity, the dashboard, is
        // taken and set up.
        ShadowLooper.idleMainLooper();
        dashboard = Robolectric.buildActivity(DashboardTabsActivity_.class, shadowOf(splash).getNextStartedActivity()).setup();
        ServerState.User user = Screen.server().state().userById(me);
        // Sign-in counts as complete only once the server holds at least one device id for the
        // user.
        return Screen.await(() -> user.notificationIds.isEmpty() ? null : user);
    }

    /** A second player, "bea", signed in on a device of her own. */
    private static ServerState.Session opponent() throws Exception {
        ServerState state = Screen.server().state();
        // bea is looked up by username, so every test shares one opponent user, created the first
        // time only.
        ServerState.User bea = state.userByUsername("bea");
        if (bea == null) {
            bea = state.createUser();
            bea.username = "bea";
        }
        // Each call opens a new session on the device named beas-phone, whose cookie post sends.
        return state.openSession(bea, "beas-phone");
    }

    /** The opponent, first to play, lays CASA across the centre. */
    private static GameStore.Game playCasa(ServerState.Session who, long gameId) throws Exception {
        GameStore.Game game = GameStore.of(Screen.server().state()).games.get(gameId);
        // Rack 0 is replaced while synchronized on the server's state object, so the change does
        // not interleave with code that locks the same object; the rack gets the letters of CASA
        // plus three more.
        synchronized (Screen.server().state()) {
            game.racks.get(0).clear();
            game.racks.get(0).addAll(Arrays.asList("C", "A", "S", "A", "E", "R", "O"));
        }
        // The four tiles are played as a PLACE_TILE turn, and the game is returned so callers can
        // read the score it earned.
        post(who, "/games/" + gameId + "/turns", "{\"type\":\"PLACE_TILE\",\"played_tiles\":\"C|112,A|113,S|114,A|115\"}");
        return game;
    }

    private static JsonObject post(ServerState.Session who, String path, String body) throws Exception {
        // Every request goes under the acting user's path on the shared server, carrying the
        // session cookie.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + Screen.server().getPort() + "/users/" + who.userId + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Cookie", who.cookie());
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // A null body is sent as an empty JSON object.
            out.write((body != null ? body : "{}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // An empty reply answers null, as for the nudge, whose result is not read.
            return text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    /** Runs the app's messaging service, as the system does, for each push the stand-in's poller hands over, one after the other. */
    private static void deliverPushes(int count) {
        for (int i = 0; i < count; i++) {
            Intent push = Screen.await(() -> {
                // getNextStartedService consumes the queue, so services started for other reasons
                // are skipped and dropped while looking for the messaging event.
                for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                    if (FirebaseMessagingService.ACTION_MESSAGING_EVENT.equals(started.getAction())) {
                        return started;
                    }
                }
                return null;
            });
            // The broadcast count before the push is kept so the wait below can tell when handling
            // it has sent a new broadcast.
            int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
            // startId i numbers the starts within this loop, 0 for the first push.
            Robolectric.buildService(FcmListenerService.class, push).create().startCommand(0, i);
            Screen.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > sent ? true : null);
            // Main-looper work the service posted runs before the next push or the caller's
            // checks.
            ShadowLooper.idleMainLooper();
        }
    }
}
