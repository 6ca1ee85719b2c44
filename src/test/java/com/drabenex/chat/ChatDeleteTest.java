/*
 * Exercises the selection bar and menu of an open chat. A long press selects bob's text message,
 * and the copy action puts its text on the clipboard. The delete action removes it from the screen
 * and sends bob an event. Deleting the conversation then closes the chat and empties the
 * conversations store.
 */
package com.drabenex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.drabenex.apalabrados.testing.Screen;
import com.drabenex.chat.data.provider.ConversationsManager_;
import com.drabenex.chat.ui.adapter.item.TextInMessageListItem;
import com.drabenex.chatxmpp.R;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp") // wide enough for the selection bar's delete, copy and forward buttons
public class ChatDeleteTest extends ChatTestBase {

    // Ana copies bob's message, deletes it (the stand-in tells bob) and then the whole
    // conversation, which closes the chat.
    @Test
    public void aMessageAndThenTheConversationAreDeleted() throws Exception {
        long ana = signUpAna();
        XMPPTCPConnection bobClient = bobWritesTo(ana, "borrame");
        // Bob's incoming packets are collected from before any delete, so the later check can
        // search them for the deletion event.
        BlockingQueue<Message> bobEvents = events(bobClient);
        awaitLastMessage("borrame");
        Activity chat = openChatWithBob();

        // Each action starts from its own long press; the second press selects the message again
        // for deleting.
        waitFor(() -> find(chat.getWindow().getDecorView(), TextInMessageListItem.class)).performLongClick();
        waitFor(() -> actionItem(chat.getWindow().getDecorView(), R.id.cab_action_copy)).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold exactly the message body.
        assertEquals("borrame", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        waitFor(() -> find(chat.getWindow().getDecorView(), TextInMessageListItem.class)).performLongClick();
        waitFor(() -> actionItem(chat.getWindow().getDecorView(), R.id.cab_action_delete)).performClick();
        accept();
        // Screen lines end in "] " followed by the text, so no line ending that way means the
        // message row is gone.
        waitFor(() -> Screen.read(chat).stream().noneMatch(line -> line.endsWith("] borrame")) ? true : null);
        // Only the presence of an "event" extension in the "com:drabenex:event" namespace is
        // checked, not its content.
        waitFor(() -> bobEvents.stream().anyMatch(event -> event.getExtension("event", "com:drabenex:event") != null) ? true : null);

        shadowOf(chat).clickMenuItem(R.id.action_delete_chat);
        accept();
        waitFor(() -> chat.isFinishing() ? true : null);
        // The store is read only after the activity is finishing, so the conversation's removal
        // has already been asked for.
        assertTrue(ConversationsManager_.getInstance_(RuntimeEnvironment.getApplication()).getAllConversations().isEmpty());
        bobClient.disconnect();
    }
}
