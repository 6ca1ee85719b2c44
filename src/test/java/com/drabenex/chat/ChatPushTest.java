/*
 * Drives the chat's push handling under Robolectric. A push built like the chat server's is fed to
 * the app's FCM listener service, the chat notification it posts is read from the shadow
 * NotificationManager, and its content intent is replayed into the dashboard to reach the chat
 * screen. The same push helper then shows that the open chat suppresses notifications for its own
 * conversation but not for another.
 */
package com.drabenex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabenex.apalabrados.notification.NotificationData;
import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.apalabrados.ui.tabs.DashboardTabsActivity_;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.ui.ChatActivity_;
import com.drabenex.gamescommon.notification.fcm.FcmListenerService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChatPushTest extends ChatTestBase {

    /**
     * Id of the chat notification; every check in the test reads the shadow manager at this one
     * id.
     */
    private static final int CHAT = NotificationData.NotificationId.CHAT.getId();

    // A chat message push becomes the chat notification, whose tap opens the dashboard and from it
    // the chat with the sender. While that chat is shown, a push of its conversation shows nothing;
    // one from another conversation still does.
    @Test
    public void aChatPushOpensItsChatWhichThenSilencesItsOwnPushes() throws Exception {
        long ana = signUpAna();
        // Bob only needs to write once, so his client is closed at once; what matters is that
        // ana's side now holds a conversation with him.
        bobWritesTo(ana, "hola").disconnect();
        awaitLastMessage("hola");
        Context app = RuntimeEnvironment.getApplication();
        // Takes the remote id of the first conversation the manager holds, the one bob's message
        // created; the pushes carry it so the app can tie them to this chat.
        String conversation = ConversationsManager_.getInstance_(app).getAllConversations().values().iterator().next().getConversationRemoteId();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        push(bob.id, conversation, "hola");
        Notification shown = shadowOf(manager).getNotification(CHAT);
        assertEquals("hola", String.valueOf(shown.extras.get(Notification.EXTRA_TEXT)));
        // Replays a tap on the notification: the saved intent of its PendingIntent starts the
        // dashboard, which must then start the chat.
        Activity dashboard = Robolectric.buildActivity(DashboardTabsActivity_.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        Activity chat = Screen.start(waitFor(() -> {
            // Each try consumes one started intent; a non-chat intent yields null and is skipped,
            // and no intent yet also yields null, so waitFor keeps polling.
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            return next == null || next.getComponent().getClassName().equals(ChatActivity_.class.getName()) ? next : null;
        }));
        // Chat lines read from the screen end with "] " and the text, so matching the suffix finds
        // bob's message whatever comes before it.
        waitFor(() -> Screen.read(chat).stream().anyMatch(line -> line.endsWith("] hola")) ? true : null);

        // Clears the earlier notification so the null check below passes only if the push for the
        // open conversation posted nothing.
        manager.cancelAll();
        push(bob.id, conversation, "otra");
        assertNull(shadowOf(manager).getNotification(CHAT));
        // A sender id and conversation id unlike bob's, so this push belongs to no open chat and
        // must post the notification again.
        push(bob.id + 1000, conversation + "0", "hey");
        assertNotNull(shadowOf(manager).getNotification(CHAT));
    }

    /** The chat server's push of a message from the user in the conversation, delivered as FCM does. */
    private static void push(long from, String conversation, String text) {
        // The payload keys carry the data. prefix; MID is given the same value as the text.
        Bundle data = new Bundle();
        data.putString("data.TYPE", "NEW_MESSAGE");
        data.putString("data.U", String.valueOf(from));
        data.putString("data.OPP", "bob");
        data.putString("data.C", conversation);
        data.putString("data.MID", text);
        data.putString("data.M", text);
        // Calls onMessageReceived on a service that Robolectric creates, then idles the main
        // looper so work posted there has run before the caller checks the manager.
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(data));
        ShadowLooper.idleMainLooper();
    }
}
