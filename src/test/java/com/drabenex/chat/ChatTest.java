package com.drabenex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chatxmpp.R;
import com.drabenex.gamescommon.analyticsevent.ChatEvent;
import com.drabenex.gamescommon.login.datasource.LoginDataSource_;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import stubs.chat.XmppStub;
import stubs.server.GameServerStub;
import stubs.server.ServerState;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private GameServerStub server;
    private XmppStub xmpp;
    private ServerState.User bob;
    private String bobToken;

    @Before
    public void startServers() throws Exception {
        server = new GameServerStub();
        String api = server.start(0);
        System.setProperty("drabenex.api.url", api);
        System.setProperty("drabenex.xmpp.url", "localhost");
        LoginDataSource_.getInstance_(RuntimeEnvironment.getApplication()).refreshBaseURL();
        xmpp = new XmppStub("localhost", api);
        try {
            xmpp.start(5222);
        } catch (BindException e) {
            fail("XMPPManager connects to port 5222, which is taken on this machine");
        }
        bob = server.state().createUser();
        bob.username = "bob";
        bobToken = server.state().openSession(bob, "bobs-phone").token;
    }

    @After
    public void stopServers() throws Exception {
        xmpp.stop();
        server.stop();
    }

    // The chat's singletons hold the first test's Application, so a run has one test: the job, with
    // the message states from the server's acks on the way: delivered (4) while bob is away, then
    // received (6) once he syncs.
    @Test
    public void aTextGoesToTheOtherUserAndTheReplyShows() throws Exception {
        Activity chat = openChatWithBob();
        send(chat, "   "); // blank input is not sent
        send(chat, "hola bob");
        final Conversation conversation = ConversationsManager_.getInstance_(RuntimeEnvironment.getApplication())
                .getAllConversations().values().iterator().next();
        ChatMessage delivered = waitFor(() -> conversation.getLastMessage().getChatMessageStatus() == 4 ? conversation.getLastMessage() : null);
        assertNotNull(delivered.getRemoteId());

        XMPPTCPConnection bobClient = connect(bob.id, bobToken);
        final LinkedBlockingQueue<Message> bobInbox = new LinkedBlockingQueue<Message>();
        bobClient.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                if (((Message) packet).getBody() != null) {
                    bobInbox.add((Message) packet); // chat states come without a body
                }
            }
        }, new MessageTypeFilter(Message.Type.chat));
        bobClient.sendPacket(new IQ() {
            @Override
            public CharSequence getChildElementXML() {
                return "<query xmlns='drabenex:iq:sync'/>";
            }
        });
        Message received = waitFor(() -> bobInbox.poll());
        assertEquals("hola bob", received.getBody());
        ChatMessage mine = waitFor(() -> conversation.getLastMessage().getChatMessageStatus() == 6 ? conversation.getLastMessage() : null);
        assertTrue(mine.getUsersReceived().containsKey(bob.id));

        Message reply = new Message(received.getFrom(), Message.Type.chat);
        reply.setBody("hola ana");
        bobClient.sendPacket(reply);
        waitFor(() -> Screen.read(chat).stream().anyMatch(line -> line.endsWith("] hola ana")) ? true : null);
        bobClient.disconnect();
    }

    /** Signs ana up, opens her chat with bob through ChatManager as the app does. */
    private Activity openChatWithBob() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LoginDataSource_.getInstance_(app).createUser("ana@mail.com", new Date(0));
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatManager_.getInstance_(app).goChatWith(bob.id, host, ChatEvent.ChatEventFrom.DASHBOARD);
        return Screen.start(waitFor(() -> shadowOf(host).getNextStartedActivity()));
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    private static XMPPTCPConnection connect(long user, String sessionToken) throws Exception {
        ConnectionConfiguration configuration = new ConnectionConfiguration("localhost", 5222, "localhost");
        configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection connection = new XMPPTCPConnection(configuration);
        connection.connect();
        connection.login(user + "@localhost", sessionToken, "test");
        return connection;
    }

    /** Polls until the value is there (60 s: the chat retries a failed connection after 10 s), running the main looper between tries. */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(100);
        }
        fail("timed out");
        return null;
    }
}
