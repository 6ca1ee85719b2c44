/*
 * Checks how the Android host around the Unity player hands launch data and pushes to Unity.
 * UnityPlayer keeps a list of the messages sent to it, so tests clear that list and read it back
 * after the activity or service has run. A push handled by UnityFCMMessagingService is traced to
 * the posted notification's pending intent through Robolectric shadows. FcmMessagingService is
 * checked to forward an ordinary push to Unity and to drop one with a Braze key.
 */
package com.drabenex.apalabrados2.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabenex.apalabrados2.android.fcm.UnityFCMMessagingService;
import com.drabenex.notifications.firebase.fcmmessagingservice.FcmMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The host's part of the Unity-hosted shell: start with a deeplink and a notification, and a push. */
@RunWith(RobolectricTestRunner.class)
public class FenixUnityActivityTest {

    @Test
    public void aDeeplinkAndANotificationTapReachTheUnitySide() {
        // The sent-message list outlives single tests, so it is cleared before counting.
        UnityPlayer.clearSentMessages();
        Intent start = new Intent(Intent.ACTION_VIEW);
        start.putExtra("deeplink", "app://game/7");
        start.putExtra("reason", "USER_PLAYED");
        start.putExtra("gameId", 7L);
        // setup runs create, start and resume, so the launch intent has been handled before the
        // messages are read.
        Robolectric.buildActivity(FenixUnityActivity.class, start).setup();

        List<String> sent = new ArrayList<String>();
        for (String[] message : UnityPlayer.getSentMessages()) {
            // Each message has three parts, gameObject, method and argument, joined here with
            // slashes.
            sent.add(message[0] + "/" + message[1] + "/" + message[2]);
        }
        assertEquals(2, sent.size());
        assertEquals("DeeplinkListener/OnDeeplinkReceived/app://game/7", sent.get(0));
        // Only the target and the method are fixed. The argument is not checked.
        assertEquals(sent.get(1), true, sent.get(1).startsWith("AndroidFCMReceiver/OnNotificationPressedAppNotRunning/"));
    }

    @Test
    public void aPushBecomesANotificationWhoseTapOpensTheActivityWithItsExtras() {
        // The content is a query string of data fields. data.U ends up as the opponentId extra and
        // data.GID as gameId.
        Intent tap = tapOfNotificationFor("data.TYPE=USER_PLAYED&data.U=9&data.OPP=Ann&data.GID=7");
        assertEquals(FenixUnityActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("USER_PLAYED", tap.getStringExtra("reason"));
        assertEquals(7L, tap.getLongExtra("gameId", 0));
        assertEquals(9L, tap.getLongExtra("opponentId", 0));
    }

    @Test
    public void aPushWithAnEmptyFieldStillBecomesANotification() {
        // An empty OPP value must still produce the notification, with the other fields intact.
        Intent tap = tapOfNotificationFor("data.TYPE=USER_PLAYED&data.U=9&data.OPP=&data.GID=7");
        assertEquals(9L, tap.getLongExtra("opponentId", 0));
    }

    /** Delivers a push with the given content and returns the intent that its notification (id 7) opens. */
    private static Intent tapOfNotificationFor(String content) {
        // setupService creates the service and runs its onCreate before the push is delivered.
        UnityFCMMessagingService service = Robolectric.setupService(UnityFCMMessagingService.class);
        Bundle push = new Bundle();
        push.putString("content", content);
        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // If no notification with id 7 was posted, this returns null and the next line throws.
        Notification notification = shadowOf(manager).getNotification(7);
        // getSavedIntent gives the intent wrapped by the pending intent without starting it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void theFirebaseServiceForwardsAPushToUnityButLeavesBrazePushesToBraze() throws Exception {
        UnityPlayer.clearSentMessages();
        FcmMessagingService service = Robolectric.setupService(FcmMessagingService.class);
        Bundle push = new Bundle();
        push.putString("google.message_id", "m1");
        push.putString("gameId", "7");
        service.onMessageReceived(new RemoteMessage(push));
        Bundle braze = new Bundle();
        braze.putString("_ab", "true");
        // The _ab key marks a Braze push, which must not reach Unity.
        service.onMessageReceived(new RemoteMessage(braze));

        assertEquals(1, UnityPlayer.getSentMessages().size());
        String[] sent = UnityPlayer.getSentMessages().get(0);
        assertEquals("AndroidFCMReceiver/OnMessage", sent[0] + "/" + sent[1]);
        // The third part is a JSON object of the push fields, with google.message_id given as
        // messageId.
        JSONObject data = new JSONObject(sent[2]);
        assertEquals("m1", data.getString("messageId"));
        assertEquals("7", data.getString("gameId"));
    }
}
