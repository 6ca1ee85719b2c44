package com.drabenex.apalabrados.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.GameActivity_;
import com.drabenex.apalabrados.ui.SplashActivity_;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;
import com.drabenex.gamescommon.notification.fcm.FcmListenerService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import stubs.server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screen.server();
    }

    @Test
    public void aPlayedTurnPushBecomesAGameNotificationWhoseTapOpensThatGame() {
        Bundle data = new Bundle();
        data.putString("data.TYPE", "USER_PLAYED");
        data.putString("data.GID", "7");
        data.putString("data.U", "9");
        data.putString("data.OPP", "Ann%20B");
        data.putString("data.LTP", "12");
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(data));
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationData.NotificationId.GAME.getId());
        assertTrue(String.valueOf(notification.extras.get(Notification.EXTRA_TEXT)).contains("Ann B"));
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        Intent game = tap[tap.length - 1];
        assertEquals(GameActivity_.class.getName(), game.getComponent().getClassName());
        assertEquals(7L, game.getLongExtra("gameId", 0));
    }

    @Test
    public void afterLoginTheDeviceTokenIsRegisteredWithTheGameServer() throws Exception {
        long me = LoginDataSource_.getInstance_(RuntimeEnvironment.getApplication()).createUser("ana" + System.nanoTime() + "@example.com", new Date(0)).getId();
        Screen.follow(Robolectric.buildActivity(SplashActivity_.class).setup().get(), 1);
        ServerState.User user = Screen.server().state().userById(me);
        for (int i = 0; i < 100 && user.notificationIds.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[" + FirebaseInstanceId.getInstance().getToken(null, "FCM") + "]",
                String.valueOf(user.notificationIds.values()));
    }
}
