package com.drabenex.chat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabenex.chat.data.db.DataBaseHelper_;
import com.drabenex.chat.data.provider.xmpp.XMPPManager_;
import com.drabenex.chat.data.provider.xmpp.iq.SyncIQ;
import com.drabenex.chat.ui.adapter.item.TextInMessageListItem;
import com.drabenex.chatxmpp.R;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.BlockingQueue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp") // wide enough for the selection bar's delete button
public class ChatPendingIQTest extends ChatTestBase {

    // With the network gone ana deletes bob's message: the delete IQ (and a sync) can't go out and
    // is kept as pending in the chat database; when the network is back the chat logs in again and
    // sends it, so the stand-in deletes the message and tells bob.
    @Test
    public void anIQThatCannotBeSentGoesOutAtTheNextLogin() throws Exception {
        long ana = signUpAna();
        XMPPTCPConnection bobClient = bobWritesTo(ana, "borrame");
        BlockingQueue<Message> bobEvents = events(bobClient);
        awaitLastMessage("borrame");
        Activity chat = openChatWithBob();
        DataBaseHelper_ db = DataBaseHelper_.getInstance_(chat);

        network(false);
        waitFor(() -> find(chat.getWindow().getDecorView(), TextInMessageListItem.class)).performLongClick();
        waitFor(() -> actionItem(chat.getWindow().getDecorView(), R.id.cab_action_delete)).performClick();
        accept();
        waitFor(() -> db.loadIQs(1).isEmpty() ? null : true);
        // A sync that can't go out is kept as pending too.
        XMPPManager_.getInstance_(chat).doSync(db.getLastDateSync());
        assertTrue(db.loadIQs(1).values().stream().anyMatch(iq -> iq instanceof SyncIQ));

        network(true);
        waitFor(() -> bobEvents.stream().anyMatch(event -> event.getExtension("event", "com:drabenex:event") != null) ? true : null);
        waitFor(() -> db.loadIQs(1).isEmpty() ? true : null);
        bobClient.disconnect();
    }

    /** The connectivity broadcast the system sends when the network goes or comes back. */
    private static void network(boolean up) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, up, up);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        ShadowLooper.idleMainLooper();
    }
}
