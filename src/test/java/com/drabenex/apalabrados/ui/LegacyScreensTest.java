package com.drabenex.apalabrados.ui;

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
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.drabenex.R;
import com.drabenex.apalabrados.Communication;
import com.drabenex.apalabrados.lite.C2DMReceiver;
import com.drabenex.apalabrados.lite.LiteDashboardActivity_;
import com.drabenex.apalabrados.service.ApalabradosAPIService;
import com.drabenex.apalabrados.service.GameService;
import com.drabenex.apalabrados.service.NotificationsService;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.gamescommon.notification.NotificationListenerBinder_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.android.c2dm.C2DMBaseReceiver;

import stubs.server.GameStore;
import stubs.server.ServerState;

/** The older screens, each started once. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    private static String awaitText(Activity activity, String text) {
        return Screen.await(() -> {
            String texts = Screen.read(activity).toString();
            return texts.contains(text) ? texts : null;
        });
    }

    /** The next intent that started a service of the type (those of other services are passed over). */
    private static Intent startedService(Class<?> type) {
        return Screen.await(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
    }

    @Test
    public void theOlderScreensShowTheirContent() {
        Context context = RuntimeEnvironment.getApplication();
        ServerState.User bob = DashboardTest.user("bob");
        ServerState.User me = DashboardTest.signIn();
        GameStore store = GameStore.of(DashboardTest.server().state());
        store.createGame(me.id, bob.id, "ES", "NORMAL", true);
        store.chatMessages.add(new Object[] {bob.id, me.id, "hola ana"});

        // The older chat opens on the opponent handed over by getIntent and shows the conversation;
        // a push of the opponent's next message, while it is in front, reloads it.
        Activity chat = Screen.start(ChatActivity.getIntent(context, bob.id, bob.username, null));
        assertTrue(awaitText(chat, "hola ana").contains(bob.username));
        store.chatMessages.add(new Object[] {bob.id, me.id, "una partida?"});
        Bundle push = new Bundle();
        push.putString("data.TYPE", "NEW_MESSAGE");
        push.putString("data.U", String.valueOf(bob.id));
        assertTrue(NotificationListenerBinder_.getInstance_(context).broadcastNotification(push));
        awaitText(chat, "una partida?");
        // Find opponents suggests the opponent of the player's game.
        awaitText(Screen.start(SuggestedActivity.getIntent(context)), bob.username);
        // The preferences show the remote settings the server holds (the name shown on Facebook).
        Activity preferences = Screen.start(new Intent(context, PreferencesActivity_.class));
        Screen.await(() -> ((CompoundButton) preferences.findViewById(R.id.toggle_display_name)).isChecked() ? true : null);
        assertTrue(Screen.read(preferences).contains("[text] Settings"));
        // The social login opens the page it is given.
        Activity social = Screen.start(new Intent(context, SocialLoginActivity.class).putExtra("url", "https://example.com/oauth/authorize"));
        assertEquals("https://example.com/oauth/authorize", shadowOf((WebView) social.findViewById(R.id.webview)).getLastLoadedUrl());
        awaitText(Screen.start(ReportActivity.getIntent(context, bob.id)), "Cheater");
    }

    @Test
    public void theOlderGameScreenServicesAndPushReceiverDoTheirWork() {
        Context context = RuntimeEnvironment.getApplication();
        ServerState.User bob = DashboardTest.user("bob");
        ServerState.User me = DashboardTest.signIn();
        GameStore.Game game = GameStore.of(DashboardTest.server().state()).createGame(me.id, bob.id, "ES", "NORMAL", true);

        // The old game screen (no activity of the tree hosts it: a plain one does, adding it as it is created)
        // shows the game the server holds, under the opponent's capitalised name.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, GameFragment.getNewFragment(game.id, false, false)).commitNow();
        awaitText(host.start().resume().visible().get(), "B" + bob.username.substring(1));

        // GameService hands the game it loads (a turn later on the server) to the game screen subscribed to it.
        GameActivity gameActivity = (GameActivity) Screen.start(GameActivity.getIntent(context, game.id, false));
        com.drabenex.apalabrados.ui.game.GameFragment board = (com.drabenex.apalabrados.ui.game.GameFragment)
                gameActivity.getSupportFragmentManager().findFragmentByTag("main_tag");
        Screen.await(board::getGame);
        game.turnsPlayed = 1;
        GameService gameService = Robolectric.buildService(GameService.class).create().get();
        gameService.subscribe(gameActivity);
        gameService.requestGame(me.id, game.id, false);
        Screen.await(() -> board.getGame().getTurnsPlayed() == 1 ? true : null);

        // The old API service resigns the game that the API wrapper hands it.
        Communication.getAPIWrapper().resign(null, me.id, game.id);
        Robolectric.buildService(ApalabradosAPIService.class, startedService(ApalabradosAPIService.class)).create().startCommand(0, 1);
        Screen.await(() -> "RESIGNED".equals(game.endedReason) ? true : null);

        // C2DM: a registration registers the device on the server; a message becomes a status bar notification.
        Robolectric.buildService(C2DMReceiver.class, new Intent(C2DMBaseReceiver.REGISTRATION_CALLBACK_INTENT).putExtra("registration_id", "c2dm-1")).create().startCommand(0, 1);
        Screen.await(() -> me.notificationIds.containsValue("c2dm-1") ? true : null);
        Intent push = new Intent(C2DMBaseReceiver.C2DM_INTENT).putExtra("TYPE", "NEW_GAME").putExtra("GID", "7").putExtra("OPP", bob.username);
        Robolectric.buildService(C2DMReceiver.class, push).create().startCommand(0, 1);
        Robolectric.buildService(NotificationsService.class, startedService(NotificationsService.class)).create().startCommand(0, 1);
        // The notification's id is the game's plus 10 for a new game, tagged with the game.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("g7", 17);
        assertTrue(String.valueOf(notification.tickerText).contains(bob.username));
        assertEquals(LiteDashboardActivity_.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
