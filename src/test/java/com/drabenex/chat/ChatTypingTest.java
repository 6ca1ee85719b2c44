/*
 * Checks typing notices in both directions between ana, who uses the app, and bob, who is driven
 * as a raw Smack XMPP connection. Bob's composing state is sent to the open conversation while the
 * chat header is watched. A listener on bob's connection queues every chat state he receives, so
 * the test can wait for ana's. The set-up helpers and waitFor come from ChatTestBase.
 */
package com.drabenex.chat;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chatxmpp.R;

import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ChatTypingTest extends ChatTestBase {

    private static final String CHAT_STATES = "http://jabber.org/protocol/chatstates";

    // Bob typing shows as "typing" under the chat's title until the writing time-out passes;
    // ana typing reaches bob as a composing state.
    @Test
    public void typingShowsOnTheOtherSide() throws Exception {
        long ana = signUpAna();
        XMPPTCPConnection bobClient = bobWritesTo(ana, "hola");
        BlockingQueue<String> bobSees = new LinkedBlockingQueue<String>();
        // The filter lets through only packets that carry a chat-states extension, so getExtension
        // never returns null here. Each state's element name, such as "composing", is queued for
        // the later poll.
        bobClient.addPacketListener(packet -> bobSees.add(packet.getExtension(CHAT_STATES).getElementName()),
                new PacketExtensionFilter(CHAT_STATES));
        awaitLastMessage("hola");
        Activity chat = openChatWithBob();
        String conversation = ConversationsManager_.getInstance_(chat).getCurrentConversationRemoteId();
        TextView subtitle = chat.findViewById(R.id.chat_header_subtitle);
        String typing = chat.getString(R.string.typing);

        // The message is addressed to the current conversation's remote id at the localhost
        // domain. It carries only the composing state and no body.
        Message composing = new Message(conversation + "@localhost", Message.Type.chat);
        composing.addExtension(new ChatStateExtension(ChatState.composing));
        bobClient.sendPacket(composing);
        // Each supplier yields true or null, so each wait ends on the wanted state. This one waits
        // for the subtitle to read "typing", and the next waits for it to leave that text once the
        // time-out passes.
        waitFor(() -> typing.equals(subtitle.getText().toString()) ? true : null);
        waitFor(() -> typing.equals(subtitle.getText().toString()) ? null : true);

        ((EditText) chat.findViewById(R.id.input_message)).setText("ho");
        // poll returns null on an empty queue and so keeps the wait going. Any other state bob
        // receives first is taken off the queue and skipped, so only a "composing" ends the wait.
        waitFor(() -> "composing".equals(bobSees.poll()) ? true : null);
        bobClient.disconnect();
    }
}
