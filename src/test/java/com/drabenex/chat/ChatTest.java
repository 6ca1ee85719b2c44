/*
 * Exercises a full exchange between ana's app and bob's XMPP client on the local server. Ana sends
 * from the chat screen, and the test watches her conversation's last message change status as the
 * server acks it; bob then connects, sends a sync query IQ and receives the text. Before replying,
 * bob creates a group with ana to check that its id differs from the single conversation's, and
 * his reply must then show on ana's screen.
 */
package com.drabenex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.chat.data.ChatMessage;
import com.drabenex.chat.data.ConversationType;
import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.data.provider.xmpp.iq.ConversationIQ;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatTestBase {

    // Ana's text reaches bob and his reply shows, with the message states from the server's acks on
    // the way: delivered (4) while bob is away, then received (6) once he syncs.
    @Test
    public void aTextGoesToTheOtherUserAndTheReplyShows() throws Exception {
        long ana = signUpAna();
        Activity chat = openChatWithBob();
        send(chat, "   "); // blank input is not sent
        send(chat, "hola bob");
        // Ana has just signed up and opened one chat, so the first conversation is the one with
        // bob; the reference is kept because its last message is read again in each poll.
        final Conversation conversation = ConversationsManager_.getInstance_(RuntimeEnvironment.getApplication())
                .getAllConversations().values().iterator().next();
        ChatMessage delivered = waitFor(() -> conversation.getLastMessage().getChatMessageStatus() == 4 ? conversation.getLastMessage() : null);
        // The ack that set status 4 must also have given the message its server id.
        assertNotNull(delivered.getRemoteId());

        XMPPTCPConnection bobClient = connect(bob.id, bobToken);
        BlockingQueue<Message> bobInbox = inbox(bobClient);
        // A bare IQ carrying only the sync query; this sync is what the status 6 check below waits
        // on.
        bobClient.sendPacket(new IQ() {
            @Override
            public CharSequence getChildElementXML() {
                return "<query xmlns='drabenex:iq:sync'/>";
            }
        });
        Message received = waitFor(() -> bobInbox.poll());
        // Had the blank input been sent, it would be the first message bob polls and this body
        // check would fail.
        assertEquals("hola bob", received.getBody());
        // The received state arrives asynchronously after bob's sync, so it is polled again; the
        // users who received it must include bob.
        ChatMessage mine = waitFor(() -> conversation.getLastMessage().getChatMessageStatus() == 6 ? conversation.getLastMessage() : null);
        assertTrue(mine.getUsersReceived().containsKey(bob.id));

        // A group that bob makes with ana is another conversation than their single chat.
        ConversationIQ group = new ConversationIQ(null, ConversationType.GROUP, new ArrayList<Long>(Arrays.asList(bob.id, ana)));
        // The collector is created before the IQ goes out so its answer cannot arrive unseen; it
        // matches on the packet id.
        PacketCollector answers = bobClient.createPacketCollector(new PacketIDFilter(group.getPacketID()));
        bobClient.sendPacket(group);
        // Messages are sent to the conversation id at localhost, so the local part of the sender
        // address is the single chat's id; the group's id must differ.
        assertNotEquals(received.getFrom().split("@")[0], ((ConversationIQ) answers.nextResultOrThrow()).getConversationID());

        // Replies to the address the text came from, the conversation, not to ana directly.
        Message reply = new Message(received.getFrom(), Message.Type.chat);
        reply.setBody("hola ana");
        bobClient.sendPacket(reply);
        // The reply must reach ana's screen, read as lines ending in "] " and the text.
        waitFor(() -> Screen.read(chat).stream().anyMatch(line -> line.endsWith("] hola ana")) ? true : null);
        bobClient.disconnect();
    }
}
